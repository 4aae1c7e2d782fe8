/*
 * A pair of final ints plus one mutable link to a partner range, so each side of a comparison can
 * reach its counterpart.
 */
package talvatra;

/**
 * A range from start to end. A range can be linked with its partner, the matching range on the
 * other side of a comparison.
 */
public class LineRange {
    public final int start;
    public final int end;
    private LineRange partner;

    public LineRange(int start, int end) {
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
     * Whether the position lies within start..end, both ends included.
     */
    public boolean contains(int position) {
        // Example: 3..5 contains 3, 4 and 5 but not 6. When start is greater than end, no position
        // is contained.
        return start <= position && position <= end;
    }

    public LineRange getPartner() {
        return partner;
    }

    /**
     * Links both ranges, so each one points back to the other.
     */
    public void link(LineRange other) {
        // Only these two ranges are changed. A range that either of them was linked with before
        // still points at it.
        this.partner = other;
        other.partner = this;
    }

    @Override
    public String toString() {
        return start + ".." + end;
    }
}
