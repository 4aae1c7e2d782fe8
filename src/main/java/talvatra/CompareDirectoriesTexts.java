/*
 * Supplies the fixed title, info text and recursion checkbox label of the compare-directories
 * dialog.
 */
package talvatra;

/**
 * Texts of the dialog that compares two directories.
 */
final class CompareDirectoriesTexts {

    /**
     * Private, because only the static getters are used.
     */
    private CompareDirectoriesTexts() {
    }

    public static String getTitle() {
        return "Compare Directories";
    }

    public static String getInfoText() {
        return "Configure how the directories should be compared.";
    }

    public static String getRecursiveLabel() {
        return "Compare recursively";
    }
}
