/*
 * An immutable record of a text change, filled by the constructor and read through getters.
 */
package talvatra;

/**
 * One change of a text document: the texts of the lines before the change, and the indices and
 * texts of the lines after it. A programmatic change was made by setting the content, not by the
 * user.
 */
public final class LineChange {
    /**
     * The arrays are stored and returned as passed, not copied, so changes made to them elsewhere
     * show through.
     */
    private final String[] oldLines;
    private final int[] lineIndices;
    private final String[] newLines;
    private final boolean programmatic;

    public LineChange(String[] oldLines, int[] lineIndices, String[] newLines, boolean programmatic) {
        this.oldLines = oldLines;
        this.lineIndices = lineIndices;
        this.newLines = newLines;
        this.programmatic = programmatic;
    }

    public String[] getOldLines() {
        return oldLines;
    }

    public int[] getLineIndices() {
        return lineIndices;
    }

    public String[] getNewLines() {
        return newLines;
    }

    public boolean isProgrammatic() {
        return programmatic;
    }
}
