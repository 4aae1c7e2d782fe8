/*
 * Declares forward and backward matching checks between two tree entries.
 */
package talvatra;

public interface EntryMatcher {
    boolean matchesForward(TreeEntry forward, TreeEntry backward);

    boolean matchesBackward(TreeEntry forward, TreeEntry backward);
}
