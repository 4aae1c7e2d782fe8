/*
 * Adapts LocalRootComparator to rows by comparing the items the rows return.
 */
package talvatra;

import java.util.Comparator;

/**
 * Orders rows by their working copy item: first by working copy root, then parents before their
 * children.
 */
final class FileRowSourceComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast to FileRowSource, so any other element throws
        // ClassCastException.
        return LocalRootComparator.INSTANCE.compareVersionedPaths(((FileRowSource) o1).getFileItem(), ((FileRowSource) o2).getFileItem());
    }
}
