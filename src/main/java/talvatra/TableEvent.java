/*
 * Wraps one TreeNode2 as a TableElement so handlers work with rows, unwrapping a value only from
 * ObjectNode2 nodes.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The row of one tree node, giving access to the value the node holds.
 */
public final class TableEvent implements TableElement {
    private final TreeNode2 treeNode;

    public TableEvent(@NotNull TreeNode2 treeNode) {
        this.treeNode = treeNode;
    }

    /**
     * The value of the row's node, or null when the node holds none.
     */
    @Nullable
    public Object getNode() {
        // Null results from any other node type as well as from an ObjectNode2 whose value is
        // null.
        return treeNode instanceof ObjectNode2 ? ((ObjectNode2) treeNode).getValue() : null;
    }
}
