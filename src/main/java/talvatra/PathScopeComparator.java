/*
 * Sorts scopes by path with a caller-supplied comparator and breaks ties by each depth's position
 * in Depth3.ALL.
 */
package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders scopes by their paths with the given path comparator, and scopes of one path by depth,
 * shallowest first.
 */
final class PathScopeComparator implements Comparator {
    @NotNull
    private final Comparator pathComparator;

    PathScopeComparator(@NotNull Comparator pathComparator) {
        this.pathComparator = pathComparator;
    }

    @Override
    public int compare(Object o1, Object o2) {
        PathScope scope1 = (PathScope) o1;
        PathScope scope2 = (PathScope) o2;
        int result = pathComparator.compare(scope1.getPath(), scope2.getPath());
        if (result != 0) {
            return result;
        }
        // Positions are small list indices, so the subtraction cannot overflow. A depth absent
        // from ALL counts as -1 and sorts first.
        return Depth3.ALL.indexOf(scope1.getDepth()) - Depth3.ALL.indexOf(scope2.getDepth());
    }
}
