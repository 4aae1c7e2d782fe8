/*
 * Table column that shows a move candidate's similarity as a whole percentage and sorts rows by
 * the raw similarity value. The Object overrides cast their arguments and forward to the typed
 * methods.
 */
package talvatra;

final class PercentColumn extends AbstractMergeInfoRenderer {
    /**
     * Static so that LocationChooserDialog can name this column in its initial sort order.
     */
    public static final String headerName = MoveDetectionTexts.getSimilarityColumn();

    public PercentColumn() {
        super(headerName);
    }

    public String formatPercent(MoveCandidate item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        double similarity = item.getSimilarity();
        // Floor truncates rather than rounds: a similarity of 0.876 gives 87.6, then 87, shown as
        // 87%, and 0.999 shows 99%.
        int percent = (int) Math.floor(similarity * 100);
        return percent + "%";
    }

    public int compareValues(MoveCandidate a, MoveCandidate b, boolean desc) {
        if (a == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (b == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        // Compares the unrounded doubles, so 0.871 and 0.879 sort apart even though both display
        // as 87%. The desc flag is applied to the result afterwards.
        int res = Comparators.compareDoubles(a.getSimilarity(), b.getSimilarity());
        return Comparators.applyDirection(res, desc);
    }

    @Override
    public boolean isRightAligned() {
        return true;
    }

    @Override
    public String getText(Object value) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return formatPercent((MoveCandidate) value);
    }

    @Override
    public int compareValues(Object a, Object b, boolean desc) {
        if (a == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (b == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        return compareValues((MoveCandidate) a, (MoveCandidate) b, desc);
    }

}
