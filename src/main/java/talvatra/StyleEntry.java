/*
 * Holds one line's block and moved ranges for the diff panes, and answers from a StyleInfo of the
 * whole view whether the line starts or ends its block, so colorers can place markers. Block
 * membership is decided by comparing the positions of neighbouring entries by identity. The slot
 * carries a per-line symbol that is set and read through LineData.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The data of one line of a compare or merge pane as the pane's colorers read it: the block the
 * line belongs to (a LinkedPosition in a compare pane, a LineNode in a merge pane) and the moved
 * ranges of the line, if any.
 */
public class StyleEntry implements LineData {
    /**
     * The block the line belongs to; two lines are in one block only when their entries hold this
     * very object.
     */
    private ContainedItem position;
    private List ranges;
    /**
     * Zero until setSlot is called.
     */
    private int slot;

    public StyleEntry(ContainedItem position) {
        this.position = position;
    }

    public ContainedItem getPosition() {
        return position;
    }

    /**
     * Points the line at the block it now belongs to, as a new diff result assigns it.
     */
    public void setPosition(ContainedItem position) {
        this.position = position;
    }

    /**
     * The block of the line; the merge panes' name for getPosition.
     */
    public final ContainedItem getNode() {
        return getPosition();
    }

    public List getRanges() {
        return ranges;
    }

    /**
     * The symbol of the line's text; equal texts of the panes of one view have equal symbols.
     */
    @Override
    public int getSlot() {
        return slot;
    }

    @Override
    public void setSlot(int slot) {
        this.slot = slot;
    }

    public final List getInlineRanges() {
        return getRanges();
    }

    /**
     * Whether a marker goes on the left of the line: it is the first line of its block.
     */
    public final boolean hasLeftDiff(@NotNull StyleInfo lines, int line) {
        return isLeftBoundary(lines, line);
    }

    /**
     * Whether a marker goes on the right of the line: it is the last line of its block.
     */
    public final boolean hasRightDiff(@NotNull StyleInfo lines, int line) {
        return isRightBoundary(lines, line);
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
        // A null entry or an entry of another type counts as another block, and positions are
        // compared by reference, not with equals.
        return entry instanceof StyleEntry && ((StyleEntry) entry).getPosition() == getPosition();
    }
}
