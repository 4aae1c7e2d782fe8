/*
 * Immutable pair of ranges, A for the old side and B for the new, with a type label. The old/new
 * getters return the same values as the A/B ones. The counts are derived from the inclusive ends.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A differing range pair with a type such as "different" or "whitespace". Ends are inclusive, so
 * an end of start - 1 means that side is empty (an insertion point).
 */
public final class DiffChunk implements SequenceBlock {
    @NotNull
    private final String type;
    private final int startA;
    private final int endA;
    private final int startB;
    private final int endB;

    public DiffChunk(@NotNull String type, int startA, int endA, int startB, int endB) {
        this.type = type;
        this.startA = startA;
        this.endA = endA;
        this.startB = startB;
        this.endB = endB;
    }

    @NotNull
    public String getType() {
        return type;
    }

    @Override
    public int getStartA() {
        return startA;
    }

    @Override
    public int getEndA() {
        return endA;
    }

    @Override
    public int getStartB() {
        return startB;
    }

    @Override
    public int getEndB() {
        return endB;
    }

    public int getOldStart() {
        return startA;
    }

    public int getOldEnd() {
        return endA;
    }

    public int getNewStart() {
        return startB;
    }

    public int getNewEnd() {
        return endB;
    }

    public int getOldCount() {
        // Inclusive ends: start 3, end 7 gives 5 lines; start 5, end 4 gives 0, an empty side.
        return endA - startA + 1;
    }

    public int getNewCount() {
        return endB - startB + 1;
    }

    @Override
    public String toString() {
        // For example "different 3..7 / 5..4" is a change of five old lines with no new lines at
        // 5.
        return type + " " + startA + ".." + endA + " / " + startB + ".." + endB;
    }
}
