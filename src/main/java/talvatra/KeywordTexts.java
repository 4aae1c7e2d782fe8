/*
 * Supplies the texts of a project's keyword substitution settings: one heading of its own, plus
 * the five single-keyword labels passed through unchanged from KeywordStrings so both places read
 * the same.
 */
package talvatra;

/**
 * Labels of the keyword substitution settings of a project. The single keywords share their labels
 * with the keyword dialog.
 */
final class KeywordTexts {

    private KeywordTexts() {
    }

    /**
     * The only text defined in this class rather than taken from KeywordStrings.
     */
    public static String getKeywordsLabel() {
        return "Set keyword substitution for new files";
    }

    public static String getDateLabel() {
        return KeywordStrings.getDateLabel();
    }

    public static String getAuthorLabel() {
        return KeywordStrings.getAuthorLabel();
    }

    public static String getRevisionLabel() {
        return KeywordStrings.getRevisionLabel();
    }

    public static String getUrlLabel() {
        return KeywordStrings.getUrlLabel();
    }

    public static String getIdLabel() {
        return KeywordStrings.getIdLabel();
    }
}
