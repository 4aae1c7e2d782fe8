/*
 * Gives colorers per-line data by index; each default calls its partner, so an implementation that
 * overrides neither method of a pair recurses until the stack overflows.
 */
package talvatra;

/**
 * Per-line data of a text view, read by the colorers. Rows and lines are the same thing: an
 * implementation answers either getLineCount or rowCount, and either getLineData or getEntry.
 */
public interface StyleInfo {
    default int getLineCount() {
        return rowCount();
    }

    default int rowCount() {
        return getLineCount();
    }

    /**
     * The data of the line, or null for a line without data.
     */
    default Object getLineData(int line) {
        return getEntry(line);
    }

    default Object getEntry(int row) {
        return getLineData(row);
    }

    /**
     * Returns the same value as getEntry for the line.
     */
    default Object getBinding(int line) {
        return getEntry(line);
    }
}
