/*
 * Comparator of PathEntry objects that parses each path string into a RepositoryPath and defers to
 * the hierarchical path order.
 */
package talvatra;

import java.util.Comparator;

final class HierarchicalPathEntryComparator implements Comparator {
    public int comparePaths(PathEntry entry1, PathEntry entry2) {
        // Orders entries by hierarchical path order.
        return RepositoryPathComparator.HIERARCHICAL.comparePaths(
            RepositoryPath.fromString(entry1.getPath()), RepositoryPath.fromString(entry2.getPath()));
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Arguments that are not PathEntry objects fail with ClassCastException.
        return this.comparePaths((PathEntry) o1, (PathEntry) o2);
    }
}
