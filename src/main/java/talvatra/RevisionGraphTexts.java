/*
 * Each getter returns a fixed literal, so no text depends on locale or state; getOkButtonText and
 * getShowLabel return equal strings.
 */
package talvatra;

/**
 * Texts of the options dialog of the revision graph.
 */
final class RevisionGraphTexts {

    private RevisionGraphTexts() {
    }

    public static String getOkButtonText() {
        return "Show";
    }

    public static String getShowLabel() {
        return "Show";
    }

    public static String getProjectRootText() {
        return "Project root";
    }

    public static String getRepositoryRootText() {
        return "Repository root";
    }

    public static String getSubPathText() {
        return "Selected path";
    }

    public static String getMergedOnlyText() {
        return "Only merged revisions";
    }
}
