/*
 * Holds a revision comparator for RevisionNode4 items.
 */
package talvatra;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for lists of revision graph nodes.
 */
final class RevisionNodes {
    private static final Comparator BY_REVISION = (o1, o2) -> ComparisonUtil.compare(((RevisionNode4) o1).getPathRevision().getRevision(), ((RevisionNode4) o2).getPathRevision().getRevision());

    private RevisionNodes() {
    }

    /**
     * Sorts the nodes by revision number, oldest first, as binary searches by revision expect.
     */
    public static void sortByRevision(List nodes) {
        // The list is changed in place and must be modifiable; the sort is stable, so nodes with
        // equal revisions keep their order.
        Collections.sort(nodes, BY_REVISION);
    }
}
