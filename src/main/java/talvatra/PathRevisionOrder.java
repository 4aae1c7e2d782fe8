/*
 * Sorts path revisions by hierarchical repository path order and, within one path, by revision
 * through ComparisonUtil, sharing one comparator instance.
 */
package talvatra;

import java.util.Comparator;

/**
 * Orders path revisions by path, then by revision number, oldest first.
 */
final class PathRevisionOrder implements Comparator {
    public static final Comparator COMPARATOR = new PathRevisionOrder();

    private PathRevisionOrder() {
    }

    public int compareRevisions(RevisionedPath r1, RevisionedPath r2) {
        final int result = RepositoryPathComparator.HIERARCHICAL.comparePaths(r1.getPath(), r2.getPath());
        if (result != 0) {
            return result;
        }
        return ComparisonUtil.compare(r1.getRevision(), r2.getRevision());
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Arguments that are not RevisionedPath fail the cast with ClassCastException.
        return compareRevisions((RevisionedPath) o1, (RevisionedPath) o2);
    }
}
