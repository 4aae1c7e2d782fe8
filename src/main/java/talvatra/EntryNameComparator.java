/*
 * Orders tree entries by name through Comparators.compare; Directory uses it for sorted entry
 * insertion when the filesSorted setting is on.
 */
package talvatra;

import java.util.Comparator;

class EntryNameComparator implements Comparator {
    final Directory directory;

    EntryNameComparator(final Directory directory) {
        this.directory = directory;
    }

    public int compareEntries(final TreeEntry path0, final TreeEntry path1) {
        return Comparators.compare((Comparable) path0.getName(), (Comparable) path1.getName());
    }

    @Override
    public int compare(final Object object0, final Object object1) {
        return compareEntries((TreeEntry) object0, (TreeEntry) object1);
    }
}
