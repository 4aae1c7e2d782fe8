/*
 * Orders graph nodes by ascending revision and, within one revision, by the hierarchical path
 * order of RepositoryPathComparator. RevisionTree keeps each path's nodes sorted with it, and
 * getGraph uses it to number nodes.
 */
package talvatra;

import java.util.Comparator;

class RevisionNodeComparator implements Comparator {
    public static final RevisionNodeComparator INSTANCE;

    static {
        INSTANCE = new RevisionNodeComparator();
    }

    private RevisionNodeComparator() {
    }

    public int compareNodes(RevisionNode4 node1, RevisionNode4 node2) {
        RevisionedPath info1 = node1.getPathRevision();
        RevisionedPath info2 = node2.getPathRevision();
        int res = ComparisonUtil.compare(info1.getRevision(), info2.getRevision());
        if (res != 0) return res;
        return RepositoryPathComparator.HIERARCHICAL.comparePaths(info1.getPath(), info2.getPath());
    }

    public int compare(Object o1, Object o2) {
        return compareNodes((RevisionNode4) o1, (RevisionNode4) o2);
    }
}
