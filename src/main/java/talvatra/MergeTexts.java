/*
 * Fixed English strings for merge labels, the tooltip and titles.
 */
package talvatra;

public final class MergeTexts {
    public static String performMergeLabel() {
        return "Perform Merge";
    }

    public static String mergeLabel() {
        return "Merge";
    }

    public static String performMergeTooltip() {
        return "Perform the merge actually.";
    }

    /**
     * Example: "trunk" gives "Merge Preview for trunk".
     */
    public static String previewTitle(String detail) {
        return "Merge Preview for " + detail;
    }

    public static String resolutionsTitle() {
        return "xMerge Resolutions";
    }
}
