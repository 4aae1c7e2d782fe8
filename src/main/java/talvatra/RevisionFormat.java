/*
 * Holds only constants; the private constructor keeps the class from being instantiated.
 */
package talvatra;

/**
 * Pieces of the text a revision is shown with next to an item.
 */
public final class RevisionFormat {
    /**
     * Put between an item's path and its revision suffix; the suffix brings its own spacing.
     */
    public static final String SEPARATOR = "";

    private RevisionFormat() {
    }
}
