/*
 * Orders directories by their name field through Comparators.compare; Directory uses it for sorted
 * subdirectory insertion when the filesSorted setting is on.
 */
package talvatra;

import java.util.Comparator;

class DirectoryNameComparator implements Comparator {
    final Directory directory;

    DirectoryNameComparator(final Directory directory) {
        this.directory = directory;
    }

    public int compareDirectories(final Directory directory0, final Directory directory1) {
        return Comparators.compare((Comparable) directory0.name, (Comparable) directory1.name);
    }

    @Override
    public int compare(final Object object0, final Object object1) {
        return compareDirectories((Directory) object0, (Directory) object1);
    }
}
