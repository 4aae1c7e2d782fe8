/*
 * Supplies the fixed English texts for the page that edits a language's file patterns: its
 * message, the input label and a hint on separating several patterns.
 */
package talvatra;

/**
 * Texts of the page that edits the file patterns of a language.
 */
final class PatternDefaults {

    private PatternDefaults() {
    }

    /**
     * The page's message.
     */
    public static String getDefaultValue() {
        return "Specify the file patterns of the files which belong to this language.";
    }

    /**
     * Label of the pattern input.
     */
    public static String getInitialValue() {
        return "File Patterns";
    }

    /**
     * Hint shown below the pattern input.
     */
    public static String getLabel() {
        return "Separate multiple patterns by spaces, e.g. *.java *.txt";
    }
}
