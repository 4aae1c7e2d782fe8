package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The data of one line of a compare pane as the pane's colorers read it: the block the line
 * belongs to and the moved ranges of the line, if any.
 */
public class StyleEntry {
    private LinkedPosition position;
    private List ranges;

    public StyleEntry(LinkedPosition position) {
        this.position = position;
    }

    public LinkedPosition getPosition() {
        return position;
    }

    public List getRanges() {
        return ranges;
    }

    /**
     * Whether the line is the first line of its block: the line before it belongs to another
     * block, or there is none.
     */
    public final boolean isLeftBoundary(@NotNull StyleInfo lines, int line) {
        return line == 0 || !isSameBlock(lines.getEntry(line - 1));
    }

    /**
     * Whether the line is the last line of its block: the line after it belongs to another block,
     * or there is none.
     */
    public final boolean isRightBoundary(@NotNull StyleInfo lines, int line) {
        return line == lines.getLineCount() - 1 || !isSameBlock(lines.getEntry(line + 1));
    }

    private boolean isSameBlock(Object entry) {
        return entry instanceof StyleEntry && ((StyleEntry) entry).getPosition() == getPosition();
    }
}
