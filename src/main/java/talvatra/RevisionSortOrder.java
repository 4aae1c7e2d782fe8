/*
 * Orders branch nodes by copy-source revision, newest first: the comparison is negated, so
 * revision 20 sorts before revision 10.
 */
package talvatra;

final class RevisionSortOrder extends SortOrder {
    RevisionSortOrder(String name) {
        super(name);
    }

    public int compareRevisions(BranchNode node1, BranchNode node2) {
        return -Comparators.compare(node1.getLocation().getRevision(), node2.getLocation().getRevision());
    }

    @Override
    public int compare(Object one, Object two) {
        return this.compareRevisions((BranchNode) one, (BranchNode) two);
    }
}
