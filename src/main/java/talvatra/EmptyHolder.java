/*
 * Package-private class with no members or behavior.
 */
package talvatra;

class EmptyHolder {
}
