/*
 * An empty class with no members; ButtonRow's three-argument constructor declares it as a
 * parameter.
 */
package talvatra;

class Sentinel {
}
