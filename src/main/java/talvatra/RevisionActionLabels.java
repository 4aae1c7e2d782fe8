/*
 * Serves the revision graph action's texts from the revision graph strings.
 */
package talvatra;

/**
 * Texts of the revision graph action: the menu entry, the short toolbar label and the tooltip.
 */
public final class RevisionActionLabels {
    private RevisionActionLabels() {
    }

    /**
     * The menu entry, short label and tooltip map to the graph's title, label and description.
     */
    public static String getPrimaryLabel() {
        return RevisionGraphStrings.getGraphTitle();
    }

    public static String getSecondaryLabel() {
        return RevisionGraphStrings.getGraphLabel();
    }

    public static String getTertiaryLabel() {
        return RevisionGraphStrings.getGraphDescription();
    }
}
