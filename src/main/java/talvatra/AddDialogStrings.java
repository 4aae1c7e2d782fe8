/*
 * Supplies the fixed English texts for the Add action and its depth dialog. getTitle and
 * getActionName both return getLabel, so changing that one string renames all three.
 */
package talvatra;

/**
 * Strings for the "Add" action and its dialog.
 */
public final class AddDialogStrings {
    public static String getTitle() {
        return getLabel();
    }

    public static String getActionName() {
        return getLabel();
    }

    public static String getToolTip() {
        return "Add local files to version control.";
    }

    public static String getLabel() {
        return "Add";
    }

    public static String getQuestion() {
        return "How do you want to add the directory?";
    }

    public static String getExplanation() {
        return "You may add just this directory or all files and subdirectories inside the directory.";
    }

    public static String getRecursiveLabel() {
        return "Add Recursively";
    }

    public static String getOnlyThisLabel() {
        return "Add Only This Directory";
    }
}
