/*
 * Decides whether a range of lines in the left source equals a range in the right source,
 * comparing line by line with a LineComparator configured from the diff settings.
 */
package talvatra;

final class RangeComparator {
    private final LineSource left;
    private final LineSource right;
    private final LineComparator lineComparator;

    public RangeComparator(LineSource left, LineSource right, ViewSettings diffSettings) {
        if (left == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        if (right == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        if (diffSettings == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        this.left = left;
        this.right = right;
        // The settings are read once here, so later changes to them do not affect this comparator.
        this.lineComparator = new LineComparator(diffSettings.isIgnoreWhitespace(), diffSettings.isShowCurrentLine(),
                diffSettings.isIgnoreCase());
    }

    public boolean rangesEqual(LineRange leftRange, LineRange rightRange) {
        if (leftRange == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        if (rightRange == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        // Ranges are inclusive, so 3..5 holds three lines. Differing counts fail before any line
        // is read, and two empty ranges, with end one below start, compare equal.
        int leftLines = leftRange.end - leftRange.start + 1;
        int rightLines = rightRange.end - rightRange.start + 1;
        if (leftLines != rightLines) return false;
        // Line i of each range is compared with line i of the other, and the first mismatch ends
        // the check.
        for (int i = 0; i < leftLines; i++) {
            String leftLine = left.getLine(leftRange.start + i);
            String rightLine = right.getLine(rightRange.start + i);
            if (!lineComparator.isEqual(leftLine, rightLine)) return false;
        }
        return true;
    }
}
