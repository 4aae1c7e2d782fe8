package talvatra;

import java.util.ArrayList;
import java.util.List;

/**
 * This class wraps a sequence of change ranges and navigates through the ranges line-wise, providing the starting and
 * ending line of a change range in the changed side.
 */
final class RangeCursor {
    private final List items;

    /**
     * start and end are the current block on the A side, and lineStart and lineEnd are on the B
     * side, all inclusive. Integer.MAX_VALUE in them means no items are left.
     */
    private int start = -1;
    private int end = -1;

    private int lineStart = -1;
    private int lineEnd = -1;

    /**
     * Last A and B lines of the previous block, which lineFor uses to map lines that are not
     * inside any change.
     */
    private int prevLine;
    private int prevIndex;

    public RangeCursor(List ranges) {
        this.items = new ArrayList(ranges);
        load();
    }

    public boolean hasNext() {
        return this.lineStart < Integer.MAX_VALUE;
    }

    public int getStart() {
        return this.start;
    }

    /**
     * Returns the line number on which the current item starts
     */
    public int getLineStart() {
        return this.lineStart;
    }

    /**
     * Returns the line number on which the current item ends
     */
    public int getLineEnd() {
        return this.lineEnd;
    }

    /**
     * Returns the line number in the original side up to which the current change item reaches (including itself)
     */
    public int advance(int changeLine) {
        Log2.assertTrue(changeLine <= this.lineEnd);
        Log2.assertTrue(changeLine - this.lineStart + 1 >= 0);

        // The consumed A line count is the block's A length minus the B lines still left. For
        // example, A 10 to 12, B 20 to 24 and changeLine 22 gives 3 - 2 = 1.
        int lineCount = this.end - this.start + 1 - (this.lineEnd - changeLine);

        int lastLine = Math.max(this.start + lineCount - 1, this.start - 1);

        if (this.lineEnd >= changeLine + 1) {
            this.start = lastLine + 1;
            this.lineStart = changeLine + 1;
        } else {
            load();
        }

        return lastLine;
    }

    /**
     * Returns the line number in the original side which corresponds to the given line in the change side. Note that
     * this is only valid for source lines *not* contained in a change range.
     */
    public int lineFor(int changeLine) {
        Log2.assertTrue(changeLine <= this.lineStart);
        Log2.assertTrue(changeLine > this.prevIndex);

        // in case currently we are at the end of the items sequence, return an imaginery line
        if (this.start != Integer.MAX_VALUE && this.lineStart != Integer.MAX_VALUE) {
            // Counts back from the current block's start, but never to or before the previous
            // block's last A line.
            return Math.max(this.prevLine + 1, this.start - (this.lineStart - changeLine));
        }

        // Past the last block, lines follow on one-to-one from the previous block's end.
        return this.prevLine + (changeLine - this.prevIndex);
    }

    /**
     * Returns the final line number in the original side for the given lines before the current change item.
     */
    public int lineAt(int lineStart, int lineCount) {
        // The requested lines must all lie before the current block. The result is capped at the
        // line before the block's A start.
        Log2.assertTrue(lineStart + lineCount - 1 < this.lineStart);

        int imagineaLine = lineFor(lineStart);

        int lastLine = imagineaLine + lineCount - 1;

        if (this.start == Integer.MAX_VALUE) {
            Log2.assertTrue(this.lineStart == Integer.MAX_VALUE);
            return lastLine;
        }
        return Math.min(lastLine, this.start - 1);
    }

    private void load() {
        // Remembers where the previous block ended before it is replaced.
        this.prevLine = this.end;
        this.prevIndex = this.lineEnd;

        if (this.items.isEmpty()) {
            this.lineEnd = Integer.MAX_VALUE;
            this.lineStart = Integer.MAX_VALUE;
            this.end = Integer.MAX_VALUE;
            this.start = Integer.MAX_VALUE;
        } else {
            DiffBlock range = (DiffBlock)this.items.remove(0);

            this.start = range.getStartA();
            this.end = range.getEndA();

            this.lineStart = range.getStartB();
            this.lineEnd = range.getEndB();
        }
    }
}
