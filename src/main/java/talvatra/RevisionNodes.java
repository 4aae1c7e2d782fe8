package talvatra;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for lists of revision graph nodes.
 */
final class RevisionNodes {
    private static final Comparator BY_REVISION = (o1, o2) -> ComparisonUtil.compare(((RevisionNode) o1).getRevision(), ((RevisionNode) o2).getRevision());

    private RevisionNodes() {
    }

    /**
     * Sorts the nodes by revision number, oldest first, as binary searches by revision expect.
     */
    public static void sortByRevision(List nodes) {
        Collections.sort(nodes, BY_REVISION);
    }
}
