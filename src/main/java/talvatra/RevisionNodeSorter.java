/*
 * Sorts graph nodes by the index that getGraph assigns. sortByIndex gives ascending order, where
 * index 0, the newest node, comes first; sortByIndexDescending reverses that, putting the oldest
 * node first.
 */
package talvatra;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class RevisionNodeSorter implements Comparator {
    private static final Comparator BY_INDEX;

    static {
        BY_INDEX = new RevisionNodeSorter();
    }

    public static void sortByIndex(List list) {
        Collections.sort(list, BY_INDEX);
    }

    public static void sortByIndexDescending(List list) {
        Collections.sort(list, BY_INDEX);
        Collections.reverse(list);
    }

    private RevisionNodeSorter() {
    }

    public int compareIndex(RevisionNode4 n1, RevisionNode4 n2) {
        return ComparisonUtil.compare(n1.getIndex(), n2.getIndex());
    }

    public int compare(Object o1, Object o2) {
        return compareIndex((RevisionNode4) o1, (RevisionNode4) o2);
    }
}
