package talvatra;

import java.util.Comparator;

/**
 * Comparator for a list of collected revision ranges.
 */
final class RevisionStartComparator implements Comparator
{
    /**
     * Compares the start revisions of two ranges.
     *
     * @param r1 the first revision range
     * @param r2 the second revision range
     * @return an integer representing the result of the comparison, see also {@link Comparable}
     */
    public int compareStarts(RevisionSpan r1, RevisionSpan r2)
    {

        // Orders ranges by start revision only; ranges with the same start compare as equal.
        return Comparators.compare(r1.getStart(), r2.getStart());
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
        return compareStarts((RevisionSpan) o1, (RevisionSpan) o2);
    }
}
