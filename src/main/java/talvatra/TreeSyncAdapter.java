/*
 * Adapts a ChildSorter to TreeSource so TreeSyncer can rebuild ObjectNode2 trees from it. Children
 * and sibling order both come from the sorter, applied to the value held by the node, and every
 * node is cast to ObjectNode2.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * TreeSource over a ChildSorter: the children of a node's value are the sorter's sorted children,
 * nodes are ObjectNode2 matched by identity of their value, and the sorter orders siblings.
 */
public final class TreeSyncAdapter implements TreeSource {
    private final ChildSorter childSorter;

    public TreeSyncAdapter(@NotNull ChildSorter childSorter) {
        this.childSorter = childSorter;
    }

    @NotNull
    @Override
    public List getChildren(@NotNull TreeNode2 node) {
        return childSorter.getSortedChildren(((ObjectNode2) node).getValue());
    }

    @NotNull
    @Override
    public TreeNode2 createNode(@NotNull Object value) {
        return new ObjectNode2(value);
    }

    @Override
    public boolean matches(@NotNull TreeNode2 node, @NotNull Object value) {
        ObjectNode2 objectNode = (ObjectNode2) node;
        // Identity, not equals: TreeSyncer finds nodes by equal values, so an equal but distinct
        // value is stored into the node and reported as a change, while the same instance reports
        // none.
        if (objectNode.getValue() == value) {
            return false;
        }
        objectNode.setValue(value);
        return true;
    }

    @Override
    public int compare(@NotNull TreeNode2 node, @NotNull Object value) {
        return childSorter.compare(((ObjectNode2) node).getValue(), value);
    }
}
