/*
 * Fixed English strings for the update, update-more and exclude actions and their dialogs. Several
 * texts are built from others: dialog titles append an ellipsis to a name through
 * DialogMessages.withEllipsis, and the exclude hint embeds the update-more name. Changing one of
 * those names therefore changes every text built from it.
 */
package talvatra;

public final class UpdateTexts {
    /**
     * Built from the action name, so the title reads "Update" with the ellipsis DialogMessages
     * adds.
     */
    public static String getTitleText() {
        return DialogMessages.withEllipsis(getActionName());
    }

    /**
     * Returns the same text as getActionName; getUpdateLabel holds its own equal literal, so
     * changing one leaves the other unchanged.
     */
    public static String getName() {
        return getActionName();
    }

    public static String getDescription() {
        return "Update local working copy from repository.";
    }

    public static String getActionName() {
        return "Update";
    }

    public static String getUpdateToName() {
        return "Update To";
    }

    public static String getMoreTitle() {
        return DialogMessages.withEllipsis(getMoreName());
    }

    public static String getMoreName() {
        return "Update More";
    }

    public static String getPathLabel() {
        return "Path";
    }

    public static String getDepthTooltip() {
        return "Set depth to working copy";
    }

    public static String getDepthHelp() {
        return "This option changes the sticky depth "
            + "of the working copy. It can be used to retrieve more parts of the repository tree, "
            + "and to exclude parts of the tree from the current working copy.";
    }

    public static String getForceLabel() {
        return "Allow unversioned obstructions (\"Force\")";
    }

    public static String getUpdateLabel() {
        return "Update";
    }

    public static String getBasicTabName() {
        return "Basic";
    }

    public static String getAdvancedTabName() {
        return "Advanced";
    }

    /**
     * The title uses the full exclude name, not the short getExcludeName text.
     */
    public static String getExcludeTitle() {
        return DialogMessages.withEllipsis(getExcludeFullName());
    }

    public static String getExcludeQuestion() {
        return "Do you really want to exclude the selected entries from the working copy?";
    }

    /**
     * Builds "If you need the entries later on, you can use Update More to get them back." from
     * getMoreName.
     */
    public static String getExcludeHint() {
        return "If you need the entries later on, you can use "
            + getMoreName() + " to get them back.";
    }

    public static String getExcludeFullName() {
        return "Exclude from Working Copy";
    }

    public static String getExcludeName() {
        return "Exclude";
    }

    public static String getIncludeExternalsName() {
        return "Include Externals";
    }

    public static String getUpdateDialogTitle() {
        return "Update working copy";
    }

    public static String getUpdateDescription() {
        return "Get the latest changes from the repository or select "
            + "another revision to update your working copy to.";
    }
}
