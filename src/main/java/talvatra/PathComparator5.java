package talvatra;

import java.util.Comparator;

/**
 * Orders by root path string first, then hierarchically within one root. compare casts both
 * arguments to LocalRoot.
 */
public class PathComparator5 implements Comparator {

    public static final PathComparator5 INSTANCE = new PathComparator5();

    private PathComparator5() {
    }

    public int compareVersionedPaths(LocalRoot left, LocalRoot right) {
        int result = Comparators.compare(left.getRoot().getPath(), right.getRoot().getPath());
        if (result != 0) return result;
        return RepositoryPathComparator.getHierarchical().comparePaths(left.getPath(), right.getPath());
    }

    public int compare(Object left, Object right) {
        return compareVersionedPaths((LocalRoot) left, (LocalRoot) right);
    }
}
