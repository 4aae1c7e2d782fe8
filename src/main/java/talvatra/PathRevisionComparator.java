/*
 * Orders the paths of one MergeInfoHolder by the highest end revision among each path's ranges, so
 * Collections.max picks the most recently merged path.
 */
package talvatra;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;

class PathRevisionComparator implements Comparator {
    private final MergeInfoHolder mergeInfo;


    /**
     * Returns -1 for an empty list, so a path without ranges sorts before any path with them; each
     * range end must be a Revision.Number. Example: ends 4 and 9 give 9.
     */
    public static long maxRevision(List rr) {
        long r = -1;
        for (Iterator iterator = rr.iterator(); iterator.hasNext();) {
            RevisionRange r1 = (RevisionRange) iterator.next();

            r = Math.max(r, ((Revision.Number) r1.getToRevision()).getNumber());
        }
        return r;
    }

    public PathRevisionComparator(MergeInfoHolder mergeInfo) {
        this.mergeInfo = mergeInfo;
    }

    public int compareByRevision(String path1, String path2) {
        List r1 = mergeInfo.getRevisions(path1);
        List r2 = mergeInfo.getRevisions(path2);

        return ComparisonUtil.compare(maxRevision(r1), maxRevision(r2));
    }

    public int compare(Object o1, Object o2) {
        return compareByRevision((String) o1, (String) o2);
    }
}
