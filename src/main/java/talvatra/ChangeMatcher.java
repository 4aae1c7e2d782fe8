/*
 * Questions asked of each changed entry during a change set refresh: whether it is excluded, and
 * whether its assignment is fixed. isLocked is asked of file nodes too.
 */
package talvatra;

/**
 * Decides which changed entries a refresh of the change sets leaves alone.
 */
public interface ChangeMatcher {
    /**
     * Whether the entry is kept out of the change sets altogether.
     */
    boolean isExcluded(StatusEntry2 entry);

    /**
     * Whether the entry's change set assignment is fixed.
     */
    boolean isLocked(StatusEntry2 entry);

    boolean isLocked(FileNode2 node);
}
