/*
 * Holds the fixed English texts for the copy, move and rename actions and dialogs. Labels and
 * button texts delegate to getCopyWord, getMoveWord or getRenameWord, so changing one word updates
 * every text built on it. The Html variants pass that word through TextUtil.withEllipsis, and both
 * target hints share getSelectTargetText.
 */
package talvatra;

public final class CopyMoveStrings {
    /**
     * Every member is static, so an instance carries no state.
     */
    public CopyMoveStrings() {
    }

    /**
     * Returns the same text as getCopyLabel, because both read getCopyWord.
     */
    public static String getCopyButtonText() {
        return getCopyWord();
    }

    public static String getMoveFilesHistoryHint() {
        return "Move files (keeping the history)";
    }

    public static String getMoveTargetHint() {
        return getSelectTargetText();
    }

    public static String getCopyFilesHistoryHint() {
        return "Copy files (keeping the history)";
    }

    public static String getCopyTargetHint() {
        return getSelectTargetText();
    }

    /**
     * Used for dialogs where only a directory is chosen. getFileTargetHint and
     * getDirectoryTargetHint instead ask for a parent and a new name.
     */
    private static String getSelectTargetText() {
        return "Select the new target directory.";
    }

    /**
     * For example, this yields Move passed through withEllipsis, while getMoveLabel returns Move
     * unchanged.
     */
    public static String getMoveLabelHtml() {
        return TextUtil.withEllipsis(getMoveWord());
    }

    public static String getMoveLabel() {
        return getMoveWord();
    }

    public static String getRenameLabelHtml() {
        return TextUtil.withEllipsis(getRenameWord());
    }

    public static String getCopyLabelHtml() {
        return TextUtil.withEllipsis(getCopyWord());
    }

    public static String getCopyLabel() {
        return getCopyWord();
    }

    public static String getMoveDescription() {
        return "Move the selected local file or directory (keeping the history information).";
    }

    public static String getCopyDescription() {
        return "Create a copy of the selected local file or directory.";
    }

    public static String getCopyWord() {
        return "Copy";
    }

    public static String getMoveWord() {
        return "Move";
    }

    public static String getRenameWord() {
        return "Rename";
    }

    public static String getTargetDirectoryLabel() {
        return "Target Directory";
    }

    public static String getMoveFileTitle() {
        return "Move File";
    }

    public static String getMoveFileHistoryTitle() {
        return "Move File (keeping history)";
    }

    public static String getCopyFileTitle() {
        return "Copy File";
    }

    public static String getCopyFileHistoryTitle() {
        return "Copy file (keeping history)";
    }

    public static String getFileTargetHint() {
        return "Provide the parent directory and new name of the file.";
    }

    public static String getMoveFilesTitle() {
        return "Move Files";
    }

    public static String getCopyFilesTitle() {
        return "Copy Files";
    }

    public static String getMoveDirectoriesTitle() {
        return "Move Directories";
    }

    public static String getCopyDirectoriesTitle() {
        return "Copy Directories";
    }

    public static String getMoveDirectoryTitle() {
        return "Move Directory";
    }

    public static String getMoveDirectoryHistoryTitle() {
        return "Move directory (keeping history)";
    }

    public static String getDirectoryTargetHint() {
        return "Provide the parent directory and new name of the directory.";
    }

    public static String getCopyDirectoryTitle() {
        return "Copy Directory";
    }

    public static String getCopyDirectoryHistoryTitle() {
        return "Copy directory (keeping history)";
    }

    /**
     * Reads the same word as getMoveLabel, so the button and the label stay in step.
     */
    public static String getMoveButtonText() {
        return getMoveWord();
    }
}
