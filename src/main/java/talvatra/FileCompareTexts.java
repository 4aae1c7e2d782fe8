/*
 * Supplies fixed English UI strings for the file-compare settings and dialogs through static
 * getters. Two labels go through LabelFactory.withColon.
 */
package talvatra;

public final class FileCompareTexts {
    public static String getRightFileLabel() {
        return "Right File";
    }

    public static String getLeftFileLabel() {
        return "Left File";
    }

    public static String getLeftEncodingLabel() {
        return "Left Encoding";
    }

    public static String getRightEncodingLabel() {
        return "Right Encoding";
    }

    public static String getExternalDiffToolLabel() {
        return LabelFactory.withColon("External diff tool");
    }

    public static String getExternalViewerLabel() {
        return LabelFactory.withColon("External viewer (invoked for both compared files)");
    }

    public static String getBuiltInCompareLabel() {
        return "Built-in file compare";
    }

    public static String getFilePatternLabel() {
        return "File Pattern";
    }

    /**
     * The prompt shows the comma-separated pattern form that the macOS default entry in
     * FileCompareSettings2 also uses.
     */
    public static String getFilePatternPrompt() {
        return "Please enter a file pattern (e.g. *.txt, *.java).";
    }

    /**
     * The hint describes the lookup FileCompareSettings2.findComparator performs: list order
     * decides, and the separate default entry is the fallback.
     */
    public static String getDiffToolOrderHint() {
        return "When comparing files, this list is searched from top to bottom to find a matching diff tool. If none is found, the built-in file compare is used for text files.";
    }

    public static String getLeftTitleLabel() {
        return "Left Title";
    }

    public static String getRightTitleLabel() {
        return "Right Title";
    }

    public static String getFileLabel() {
        return "File";
    }
}
