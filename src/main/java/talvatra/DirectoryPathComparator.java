/*
 * Orders directories by repository path with the FLAT path comparator; the private constructor
 * leaves the static instance as the way to reach it.
 */
package talvatra;

import java.util.Comparator;

class DirectoryPathComparator implements Comparator {
    public static final DirectoryPathComparator instance = new DirectoryPathComparator();

    private DirectoryPathComparator() {
    }

    public int compareByPath(final Directory first, final Directory second) {
        return RepositoryPathComparator.FLAT.comparePaths(first.getPath(), second.getPath());
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return compareByPath((Directory) o1, (Directory) o2);
    }
}
