/*
 * Returns fixed English texts for the URL comparison window, its actions and its table columns.
 * Every getter always returns the same literal, and the private constructor leaves only static
 * use.
 */
package talvatra;

/**
 * Texts of the window that compares two repository URLs.
 */
final class DiffTexts {
    private DiffTexts() {
    }

    public static String getTitle() {
        return "Compare URLs";
    }

    public static String getCompareMenuTitle() {
        return "Compare";
    }

    public static String getShowChangesLabel() {
        return "Show Changes";
    }

    /**
     * The tooltip repeats the label text; the longer explanation is what getShowChangesDescription
     * returns.
     */
    public static String getShowChangesTooltip() {
        return "Show Changes";
    }

    public static String getShowChangesDescription() {
        return "Shows the changes between both sides of the selected file";
    }

    public static String getViewRecursivelyLabel() {
        return "Recursive";
    }

    public static String getViewRecursivelyTooltip() {
        return "Shows the files of the selected directory and of all its sub directories";
    }

    public static String getStateColumnTitle() {
        return "State";
    }

    public static String getPropertiesColumnTitle() {
        return "Properties";
    }
}
