package talvatra;

import java.util.Comparator;

/**
 * Orders pairs by their first path only, so pairs that differ only in the second compare as equal.
 */
class RevisionPairComparator implements Comparator {

    public static final RevisionPairComparator INSTANCE = new RevisionPairComparator();

    private RevisionPairComparator() {
    }

    public int compareRevisions(RevisionPair4 left, RevisionPair4 right) {
        return RevisionedPathComparator.INSTANCE.compare(left.first(), right.first());
    }

    @Override
    public int compare(Object left, Object right) {
        return compareRevisions((RevisionPair4)left, (RevisionPair4)right);
    }

}
