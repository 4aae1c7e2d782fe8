package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Handles nodes dropped onto a tree: dropped from outside, moved inside the tree, and whether a
 * drop is allowed at a position.
 */
public interface DropListener {
  void onDrop(@NotNull List nodes, @NotNull TreeNode2 target, int position);

  void moveNode(@NotNull TreeNode2 source, @NotNull TreeNode2 target, int position);

  boolean canDrop(@NotNull TreeNode2 source, @NotNull TreeNode2 target, int position);

  boolean isGroupNode(@NotNull TreeNode2 node);
}
