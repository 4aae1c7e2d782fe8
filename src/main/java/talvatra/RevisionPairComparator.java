/*
 * Singleton comparator that orders revisioned path pairs by their first element alone, through
 * RevisionedPathComparator. Pairs with equal first elements compare as equal whatever their second
 * elements are.
 */
package talvatra;

import java.util.Comparator;

class RevisionPairComparator implements Comparator {

    public static final RevisionPairComparator INSTANCE = new RevisionPairComparator();

    private RevisionPairComparator() {
    }

    public int compareRevisions(RevisionedPathPair left, RevisionedPathPair right) {
        return RevisionedPathComparator.INSTANCE.compare(left.first(), right.first());
    }

    @Override
    public int compare(Object left, Object right) {
        return compareRevisions((RevisionedPathPair)left, (RevisionedPathPair)right);
    }

}
