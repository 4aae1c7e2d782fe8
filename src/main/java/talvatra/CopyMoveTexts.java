/*
 * Static text source for the browser's rename, copy and move entries. Labels and words come from
 * CopyMoveStrings, while the two descriptions are fixed English sentences. The private constructor
 * prevents instances.
 */
package talvatra;

/**
 * Texts of the repository browser's rename, copy and move entries; the words come from
 * {@link CopyMoveStrings}.
 */
public final class CopyMoveTexts {
    private CopyMoveTexts() {
    }

    /**
     * The menu labels open a dialog, so they carry the ellipsis.
     */
    public static String getRename() {
        return CopyMoveStrings.getRenameLabelHtml();
    }

    public static String getCopy() {
        return CopyMoveStrings.getCopyLabelHtml();
    }

    public static String getMove() {
        return CopyMoveStrings.getMoveLabelHtml();
    }

    /**
     * Unlike getCopy, this returns the plain word, not the HTML label form.
     */
    public static String getCopyLabel() {
        return CopyMoveStrings.getCopyWord();
    }

    public static String getMoveLabel() {
        return CopyMoveStrings.getMoveWord();
    }

    public static String getCopyDescription() {
        return "Copy the selected file or directory in the repository.";
    }

    public static String getMoveDescription() {
        return "Move the selected file or directory in the repository.";
    }
}
