/*
 * Sorts revision child entries and revision tree nodes so that copies come before non-copies, with
 * ties broken by the path's sort key. One shared instance is exposed, and the raw compare
 * dispatches on the first argument's type, so both arguments must be the same kind of node.
 */
package talvatra;

import java.util.Comparator;

final class NodeComparator implements Comparator {
    private static final NodeComparator INSTANCE = new NodeComparator();

    public static NodeComparator getInstance() {
        return INSTANCE;
    }

    public int compareNodes(RevisionChildEntry o1, RevisionChildEntry o2) {
        // Example: a copied path sorts before an uncopied one even when its sort key is larger;
        // two copies, or two non-copies, fall through to the key comparison.
        if (o1.isCopy() && !o2.isCopy()) {
            return -1;
        }
        if (o2.isCopy() && !o1.isCopy()) {
            return 1;
        }

        return Comparators.compareValues(o1.getPath().getSortKey(), o2.getPath().getSortKey());
    }

    /**
     * The same order for the nodes of a revision tree: a node with a copy source is a copy.
     */
    public int compareNodes(RevisionNodeBase o1, RevisionNodeBase o2) {
        if (o1.getCopyFrom() != null && o2.getCopyFrom() == null) {
            return -1;
        }
        if (o2.getCopyFrom() != null && o1.getCopyFrom() == null) {
            return 1;
        }

        return Comparators.compareValues(o1.getPath().getSortKey(), o2.getPath().getSortKey());
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof RevisionNodeBase) {
            return compareNodes((RevisionNodeBase) o1, (RevisionNodeBase) o2);
        }
        return compareNodes((RevisionChildEntry) o1, (RevisionChildEntry) o2);
    }
}
