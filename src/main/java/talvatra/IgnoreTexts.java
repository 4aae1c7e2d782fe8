/*
 * Fixed user-visible strings for the ignore actions and dialogs. A boolean picks singular or
 * plural wording, and the label and title variants add an ellipsis through CommonTexts.
 */
package talvatra;

public final class IgnoreTexts {
    public static String ignoreLabel() { return CommonTexts.withEllipsis(ignoreText()); }

    public static String ignoreText() { return "Ignore"; }

    public static String ignoreAsPatternLabel() { return "Ignore As Pattern (e.g. '*.obj')"; }

    public static String ignoreExplicitlyLabel() { return "Ignore Explicitly (e.g. 'Makefile')"; }

    /**
     * true gives the plural wording for several selected directories.
     */
    public static String confirmIgnoreDirectories(boolean multiple) {
        return multiple ? "Do you want to ignore the selected directories?" : "Do you want to ignore the selected directory?";
    }

    /**
     * labels renders the property-edit action id as the user sees it, so the hint names the real
     * menu entry.
     */
    public static String ignorePropertyHint(LabelFormatter labels) {
        return
            "This will add an entry to the svn:ignore property of the parent directory. " +
            "To change this later, use " + labels.format(ActionIds.propertiesIgnoreEdit) + " for the parent directory.";
    }

    public static String noVersionedParentWarning(boolean multiple) {
        return multiple ?
                "At least one of the selected directories has no versioned parent. Ignoring them will add all necessary parents." :
                "The selected directory has no versioned parent. Ignoring it will add all necessary parents.";
    }

    public static String noVersionedParentFilesWarning() { return "At least one of the selected files has no versioned parent. Do you want to ignore the selected files anyway and add all necessary parents?"; }

    public static String ignoreCaption() { return "Ignore"; }

    public static String ignorePatternsTitle() { return CommonTexts.withEllipsis(ignorePatternsName()); }

    public static String editIgnorePatternsLabel() { return "Edit Ignore Patterns"; }

    public static String editIgnorePatternsDialogTitle() { return "Edit Ignore Patterns"; }

    public static String ignorePatternsPrompt() { return "Please enter the ignore patterns, each on a new line."; }

    /**
     * Used only by ignorePatternsTitle, which adds the ellipsis.
     */
    private static String ignorePatternsName() { return "Ignore Patterns"; }
}
