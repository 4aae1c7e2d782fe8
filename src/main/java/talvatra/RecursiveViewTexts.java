/*
 * Fixed English texts for the recursive view toggle, returned as literals with no lookup or
 * translation.
 */
package talvatra;

/**
 * Texts of the recursive (flat) view toggle.
 */
public final class RecursiveViewTexts {
    private RecursiveViewTexts() {
    }

    public static String getLabel() {
        return "Recursive View";
    }

    public static String getDescription() {
        return "Show the files of the selected directory and all its subdirectories.";
    }
}
