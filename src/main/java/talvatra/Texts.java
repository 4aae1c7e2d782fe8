/*
 * Maps the getter names that the lock and repository pages call onto CommitMessages methods; each
 * getter calls CommitMessages on every use and keeps nothing itself.
 */
package talvatra;

/**
 * Texts of the commit dialog's lock and repository pages, under the names those pages use. The
 * texts themselves are kept in CommitMessages.
 */
final class Texts {

    /**
     * The class offers static access only and is never instantiated.
     */
    private Texts() {
    }

    public static String getUnlockTitle() {
        return CommitMessages.locksTitle();
    }

    public static String getUnlockDescription() {
        return CommitMessages.locksDescription();
    }

    public static String getUnlockLabel() {
        return CommitMessages.keepLocksLabel();
    }

    public static String getUnlockAdditionalLabel() {
        return CommitMessages.unlockCommittedLabel();
    }

    public static String getSelectAllLabel() {
        return CommitMessages.selectAllLabel();
    }

    public static String getDeselectAllLabel() {
        return CommitMessages.deselectAllLabel();
    }

    public static String getRootsLabel() {
        return CommitMessages.repositoriesLabel();
    }
}
