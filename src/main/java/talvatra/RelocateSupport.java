/*
 * Empty package-private class with no members.
 */
package talvatra;

class RelocateSupport {
}
