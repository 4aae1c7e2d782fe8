/*
 * The constructor is private, so INCOMPLETE is the only instance and an identity comparison is
 * enough.
 */
package talvatra;

/**
 * State of a node's tree that is not part of its own status. Entries hold null when there is
 * nothing to note, so equal entries compare equal; the only state kept is INCOMPLETE, for a tree
 * whose previous update was not fully performed.
 */
public final class TreeInfo {
    public static final TreeInfo INCOMPLETE = new TreeInfo();

    private TreeInfo() {
    }
}
