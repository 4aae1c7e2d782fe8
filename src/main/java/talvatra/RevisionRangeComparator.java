package talvatra;

import java.util.Comparator;

/**
 * Comparator for a list of collected revision ranges.
 */
final class RevisionRangeComparator implements Comparator
{
    /**
     * Compares the start revisions of two ranges.
     *
     * @param r1 the first revision range
     * @param r2 the second revision range
     * @return an integer representing the result of the comparison, see also {@link Comparable}
     */
    public int compareRanges(RevisionSpan r1, RevisionSpan r2)
    {
        // Null starts are handled for safety; RevisionSpan's constructor never allows one.
        if (r1.getStart() == null) {
            return r2.getStart() == null ? 0 : 1;  // Ranges without a start revision sort last
        } else {
            return r2.getStart() == null ? -1 : Comparators.compare(r1.getStart().longValue(), r2.getStart().longValue());
        }
    }

    /**
     * Compares the start revisions of two ranges.
     *
     * @param o1 the first revision range
     * @param o2 the second revision range
     * @return an integer representing the result of the comparison, see also {@link Comparable}
     */
    public int compare(Object o1, Object o2)
    {
        return compareRanges((RevisionSpan) o1, (RevisionSpan) o2);
    }
}
