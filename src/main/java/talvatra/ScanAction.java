/*
 * How a visited scope is handled: skipped, reported, or reported and descended into.
 */
package talvatra;

public enum ScanAction
{
    SKIP,
    REPORT,
    DESCEND
}
