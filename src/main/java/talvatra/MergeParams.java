/*
 * Carries no state; it is passed around as a merge operation's options.
 */
package talvatra;

public class MergeParams {
}
