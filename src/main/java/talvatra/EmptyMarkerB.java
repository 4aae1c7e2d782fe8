/*
 * Package-private class with no members.
 */
package talvatra;

class EmptyMarkerB {
}
