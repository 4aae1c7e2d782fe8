/*
 * Immutable triple of line ranges: one in each source and one in the merged result, with flags
 * telling which source changed within it. Construction rejects null ranges and asserts that the
 * merged range starts at zero or later and ends below Integer.MAX_VALUE.
 */
package talvatra;

/**
 * A merge range defines the line-based context of the two sources which have to be merged and of the merged result.
 * All ranges are inclusive.
 * 
 */
final class MergeRange {
    private final LineRange first;
    private final LineRange second;
    private final LineRange merged;

    /**
     * Set for each source that has its own change here; RangeMerger sets both flags for
     * overlapping changes.
     */
    private final boolean firstChanged;
    private final boolean secondChanged;

    public MergeRange(LineRange first, LineRange second, LineRange merged, boolean firstChanged,
            boolean secondChanged) {
        if (first == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        if (second == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        if (merged == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        this.first = first;
        this.second = second;
        this.merged = merged;

        this.firstChanged = firstChanged;
        this.secondChanged = secondChanged;
        Log2.assertTrue(merged.start >= 0);
        // This rules out the Integer.MAX_VALUE sentinel that RangeCursor uses once its sequence is
        // exhausted.
        Log2.assertTrue(merged.end < Integer.MAX_VALUE);
    }

    public LineRange getFirst() {
        return this.first;
    }

    public LineRange getMerged() {
        return this.merged;
    }

    public LineRange getSecond() {
        return this.second;
    }

    public boolean isFirstChanged() {
        return this.firstChanged;
    }

    public boolean isSecondChanged() {
        return this.secondChanged;
    }

    @Override
    public String toString() {
        // Prints the first, second and merged ranges separated by semicolons; the flags are left
        // out.
        return this.first + "; " + this.second + "; " + this.merged;
    }
}
