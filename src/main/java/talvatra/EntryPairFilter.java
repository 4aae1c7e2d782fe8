package talvatra;

/**
 * Tells whether a newly reported entry stands for the same state as the entry the model holds, so
 * that the model can keep the old one.
 */
public interface EntryPairFilter {
    /**
     * For an entry that is added or changed: whether the existing entry already matches it.
     */
    boolean matchesForward(TreeEntry existing, TreeEntry reported);

    /**
     * For a directory entry that is reported again: whether the existing entry already matches it.
     */
    boolean matchesBackward(TreeEntry existing, TreeEntry reported);
}
