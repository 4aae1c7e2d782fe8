/*
 * A tree view hands drop handling to these callbacks: canDrop and isGroupNode decide what is
 * offered while a drag is in progress, between onDragStart and onDragEnd. onDrop and moveNode
 * carry out the drop.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Handles nodes dropped onto a tree: dropped from outside, moved inside the tree, and whether a
 * drop is allowed at a position. A position is -1 for before the target, 0 for into it and 1 for
 * after it. Only a position of -1 is offered for a group node.
 */
public interface DropListener {
  void onDrop(@NotNull List nodes, @NotNull TreeNode2 target, int position);

  void moveNode(@NotNull TreeNode2 source, @NotNull TreeNode2 target, int position);

  boolean canDrop(@NotNull TreeNode2 source, @NotNull TreeNode2 target, int position);

  boolean isGroupNode(@NotNull TreeNode2 node);

  /**
   * Called when a drag enters the tree, before any other call of the drag.
   */
  void onDragStart();

  /**
   * Called when the drag leaves the tree or has been dropped.
   */
  void onDragEnd();
}
