package talvatra;

/**
 * Texts of the dialog that asks for the options of a merge.
 */
final class MergeOptionsTexts {

    private MergeOptionsTexts() {
    }

    public static String getMessage() {
        return "Merge";
    }

    public static String getSubtitle() {
        return "Select the path to merge and the merge options.";
    }

    public static String getPathLabel() {
        return "Path";
    }

    public static String getRecursiveLabel() {
        return "Recursive";
    }

    public static String getPreviewLabel() {
        return "Preview only";
    }

    public static String getConfirmButtonLabel() {
        return "Merge";
    }

    public static String getAlternativeButtonLabel() {
        return "Skip";
    }
}
