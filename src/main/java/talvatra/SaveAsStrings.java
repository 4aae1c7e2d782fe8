/*
 * Fixed user-visible texts for saving a repository file locally, served as static getters. Several
 * getters are aliases that return the same text, and two of them build on DialogMessages.
 */
package talvatra;

/**
 * Texts of the Save As entries and of the dialog that asks where to save a file from the
 * repository.
 */
public final class SaveAsStrings {
    private SaveAsStrings() {
    }

    public static String getSaveAsName() {
        return "Save As";
    }

    /**
     * The menu label; it opens a dialog, so it carries the ellipsis.
     */
    public static String getSaveAs() {
        // The plain name without the ellipsis serves getLabel and getSaveAsAction, while this
        // ellipsis form also serves getSaveAsTitle.
        return DialogMessages.withEllipsis(getSaveAsName());
    }

    public static String getSaveAsTitle() {
        return getSaveAs();
    }

    public static String getLabel() {
        return getSaveAsName();
    }

    public static String getSaveAsAction() {
        return getSaveAsName();
    }

    public static String getSaveAsLabel() {
        return "Save the selected file to a local path.";
    }

    public static String getDescription() {
        return "Save the selected file from the repository to a local file.";
    }

    /**
     * An alias of getDescription: both give the longer sentence, while getSaveAsLabel gives the
     * shorter one.
     */
    public static String getSaveAsDescription() {
        return getDescription();
    }

    /**
     * This text is taken from DialogMessages, unlike the other texts, which are written here.
     */
    public static String getSaveFileTitle() {
        return DialogMessages.getSaveFileTitle();
    }

    public static String getSaveFileHint() {
        return "Please enter an absolute target path.";
    }

    public static String getTargetPathLabel() {
        return "Target path:";
    }

    public static String getExpandKeywordsLabel() {
        return "Expand keywords";
    }
}
