/*
 * Stateless comparator shared through INSTANCE. Two LocalRoots are compared by their root paths
 * and, only when those are equal, by their paths within the root using the hierarchical path
 * order.
 */
package talvatra;

import java.util.Comparator;

/**
 * Orders by root path string first, then hierarchically within one root. compare casts both
 * arguments to LocalRoot.
 */
public class LocalRootComparator implements Comparator {

    public static final LocalRootComparator INSTANCE = new LocalRootComparator();

    private LocalRootComparator() {
    }

    public int compareVersionedPaths(LocalRoot left, LocalRoot right) {
        // Different roots never reach the path comparison. For example, every location under root
        // A sorts before every location under root B whenever A's path string sorts first.
        int result = Comparators.compare(left.getRoot().getPath(), right.getRoot().getPath());
        if (result != 0) return result;
        return RepositoryPathComparator.getHierarchical().comparePaths(left.getPath(), right.getPath());
    }

    public int compare(Object left, Object right) {
        return compareVersionedPaths((LocalRoot) left, (LocalRoot) right);
    }
}
