/*
 * Returns fixed English texts for the compare-with-revision page. getPegLabel picks its text by
 * its pristine argument, and the other getters take no arguments.
 */
package talvatra;

/**
 * Texts of the page that compares the working copy or the pristine copy with a revision.
 */
final class RevisionPageLabels {

    private RevisionPageLabels() {
    }

    public static String getTitle() {
        return "Compare with Revision";
    }

    public static String getLeftLabel() {
        return "Compare";
    }

    public static String getRightLabel() {
        return "With";
    }

    public static String getRevisionLabel() {
        return "Select what to compare with the chosen revision.";
    }

    public static String getRevisionFieldLabel() {
        return "Compare:";
    }

    public static String getWorkingCopyLabel() {
        return "Working copy";
    }

    public static String getPristineLabel() {
        return "Pristine copy";
    }

    public static String getPegLabel(boolean pristine) {
        return pristine ? "Pristine copy revision" : "Revision";
    }
}
