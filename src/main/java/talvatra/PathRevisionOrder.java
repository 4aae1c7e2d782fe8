package talvatra;

import java.util.Comparator;

/**
 * Orders path revisions by path, then by revision number, oldest first.
 */
final class PathRevisionOrder implements Comparator {
    public static final Comparator COMPARATOR = new PathRevisionOrder();

    private PathRevisionOrder() {
    }

    public int compareRevisions(PathRevision r1, PathRevision r2) {
        final int result = RepositoryPathComparator.HIERARCHICAL.comparePaths(r1.getPath(), r2.getPath());
        if (result != 0) {
            return result;
        }
        return ComparisonUtil.compare(r1.getNumber(), r2.getNumber());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareRevisions((PathRevision) o1, (PathRevision) o2);
    }
}
