package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the structure events of a node tree; registered on the tree's root only.
 */
public interface TreeNodeListener {
    /**
     * A node was inserted at the given index of its (new) parent.
     */
    void nodeInserted(@NotNull TreeNode2 node, int index);

    /**
     * A child has left oldParent (removed or moved elsewhere).
     */
    void nodeMoved(@NotNull TreeNode2 oldParent, @NotNull TreeNode2 child);

    /**
     * All children of the node were dropped at once.
     */
    void nodeRemoved(@NotNull TreeNode2 node);

    /**
     * The node's own display changed; the structure is unchanged.
     */
    void nodeDetached(@NotNull TreeNode2 node);
}
