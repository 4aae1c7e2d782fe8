package talvatra;

import java.util.Comparator;

/**
 * Orders copied entries before non-copied ones, then by the path's sort key.
 */
final class NodeComparator implements Comparator {

    public int compareNodes(RevisionChildEntry o1, RevisionChildEntry o2) {
        if (o1.isCopy() && !o2.isCopy()) {
            return -1;
        }
        if (o2.isCopy() && !o1.isCopy()) {
            return 1;
        }

        return Comparators.compareValues(o1.getPath().getSortKey(), o2.getPath().getSortKey());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNodes((RevisionChildEntry) o1, (RevisionChildEntry) o2);
    }
}
