/*
 * Immutable pair of line numbers exposed under two sets of names: getLine and getStart return the
 * same field, as do getCaretLine and getEnd. Nothing checks that start comes before end.
 */
package talvatra;

/**
 * Zoom state of an annotate view that stands for two lines: the line shown in the middle of the
 * view and the caret line, or the start and end of a range of lines.
 */
public final class ZoomLevel extends ZoomMode {
    private final int start;
    private final int end;

    public ZoomLevel(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * The line shown in the middle of the view; the same as getStart.
     */
    public int getLine() {
        return start;
    }

    /**
     * The caret line; the same as getEnd.
     */
    public int getCaretLine() {
        return end;
    }
}
