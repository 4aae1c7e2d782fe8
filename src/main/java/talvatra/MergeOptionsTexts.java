/*
 * Maps each text this dialog needs to a LockStrings entry, so changing a label means changing
 * LockStrings.
 */
package talvatra;

/**
 * Texts of the dialog that asks whether a file that needs a lock is locked for editing or viewed
 * read-only, as LockStrings holds them.
 */
final class MergeOptionsTexts {

    /**
     * Private, so the texts are reached only through the static getters.
     */
    private MergeOptionsTexts() {
    }

    /**
     * Looked up on every call, not cached here.
     */
    public static String getMessage() {
        return LockStrings.getOpenLockedFileLabel();
    }

    public static String getSubtitle() {
        return LockStrings.getLockFilesTitle();
    }

    public static String getPathLabel() {
        return LockStrings.getCommentCaption();
    }

    public static String getRecursiveLabel() {
        return LockStrings.getStealLocksOption();
    }

    public static String getPreviewLabel() {
        return LockStrings.getUpdateBeforeOption();
    }

    public static String getConfirmButtonLabel() {
        // The button would take the '&' as a mnemonic.
        return StringUtils.escapeMnemonics(LockStrings.getLockAndEditLabel());
    }

    public static String getAlternativeButtonLabel() {
        return LockStrings.getViewReadOnlyLabel();
    }
}
