/*
 * Orders branch nodes by name through Comparators.compare; compare casts both arguments to
 * BranchNode, so only branch nodes can be compared.
 */
package talvatra;

final class NameSortOrder extends SortOrder {
    NameSortOrder(String name) {
        super(name);
    }

    public int compareNames(BranchNode node1, BranchNode node2) {
        return Comparators.compare(node1.getName(), node2.getName());
    }

    @Override
    public int compare(Object one, Object two) {
        return this.compareNames((BranchNode) one, (BranchNode) two);
    }
}
