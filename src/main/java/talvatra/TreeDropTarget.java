/*
 * Handles SWT drop events for a tree view and turns them into calls on a DropListener. dragEnter
 * opens a drag session, guarded by the dragging flag, which switches the tree into notifying mode
 * and tells the listener. dragLeave and drop close the session the same way; drop does so in a
 * finally block. While the cursor moves, updateDetail finds the node under it, works out a
 * position of -1, 0 or 1, and sets the drop operation and the insertion feedback. drop repeats the
 * same checks before acting, reading the payload from SharedValue rather than from the event.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Allows {@link TreeNode2}s to be dropped before, into or after the nodes of a tree view. The
 * dragged node, or the list of dragged items, is read from {@link SharedValue}; a single node is
 * moved through {@link DropListener#moveNode}, a list is handed to {@link DropListener#onDrop}.
 */
public final class TreeDropTarget extends DropTargetAdapter
{
  private final TreeViewBase tree;
  private final DropListener listener;
  /**
   * True between startDrag and endDrag, so the listener never gets a second start or end for one
   * session.
   */
  private boolean dragging;

  /**
   * Installs a new drop target for the given tree, which notifies the listener of drops.
   */
  public static void install(@NotNull TreeViewBase tree, @NotNull DropListener listener)
  {
    // Default, move and copy are accepted from the drag source, but updateDetail only ever answers
    // with move or none.
    final int ops = DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY;
    // Only string-array transfers are registered; the dragged objects themselves are read from
    // SharedValue.
    tree.addDropTarget(ops, new Transfer[] { StringArrayTransfer.getInstance() }, new TreeDropTarget(tree, listener));
  }

  private TreeDropTarget(@NotNull TreeViewBase tree, @NotNull DropListener listener)
  {
    this.tree = tree;
    this.listener = listener;
  }

  @Override
  public void dragEnter(DropTargetEvent event)
  {
    // startDrag returns at once if a session is already open, so a repeated enter does not notify
    // the listener twice.
    startDrag();
    updateDetail(event);
  }

  @Override
  public void dragOperationChanged(DropTargetEvent event)
  {
    updateDetail(event);
  }

  @Override
  public void dragOver(DropTargetEvent event)
  {
    updateDetail(event);
  }

  @Override
  public void dragLeave(DropTargetEvent event)
  {
    endDrag();
  }

  @Override
  public void drop(DropTargetEvent event)
  {
    try
    {
      // Target and position are worked out again from the drop event, with the same rules as
      // updateDetail.
      final TreeNode2 target = getTarget(event);
      if (target == null)
      {
        // Returning here still runs the finally block, so the session always ends.
        return;
      }

      final int position = getPosition(event, target);
      final Object dragged = SharedValue.get();
      if (dragged instanceof TreeNode2)
      {
        final TreeNode2 node = (TreeNode2)dragged;
        // The move is checked again at drop time; a move that is not allowed is skipped without
        // any message.
        if (canMove(node, target, position))
        {
          listener.moveNode(node, target, position);
        }
      }
      else if (dragged instanceof List && !((List)dragged).isEmpty())
      {
        // Only a non-empty list reaches onDrop, matching the refusal in updateDetail.
        listener.onDrop((List)dragged, target, position);
      }
    }
    finally
    {
      endDrag();
    }
  }

  private void startDrag()
  {
    if (dragging)
    {
      return;
    }

    dragging = true;
    // Notifying mode is switched on before the listener hears of the start, and off again in
    // endDrag.
    tree.setNotifying(true);
    listener.onDragStart();
  }

  private void endDrag()
  {
    if (!dragging)
    {
      return;
    }

    dragging = false;
    tree.setNotifying(false);
    listener.onDragEnd();
  }

  private void updateDetail(@NotNull DropTargetEvent event)
  {
    final TreeNode2 target = getTarget(event);
    // Expand and scroll feedback is set even when the drop is refused, so hovering still opens
    // nodes and scrolls the tree.
    event.feedback = DND.FEEDBACK_EXPAND | DND.FEEDBACK_SCROLL;
    if (target == null)
    {
      event.detail = DND.DROP_NONE;
      return;
    }

    final int position = getPosition(event, target);
    final Object dragged = SharedValue.get();
    final boolean allowed;
    if (dragged instanceof TreeNode2)
    {
      allowed = canMove((TreeNode2)dragged, target, position);
    }
    else
    {
      // Any payload other than a node or a non-empty list, null included, is refused.
      allowed = dragged instanceof List && !((List)dragged).isEmpty();
    }

    if (!allowed)
    {
      event.detail = DND.DROP_NONE;
      return;
    }

    event.detail = DND.DROP_MOVE;
    // Position -1 draws an insertion mark before the row, 1 draws one after it, and 0 selects the
    // row as the drop parent.
    if (position < 0)
    {
      event.feedback |= DND.FEEDBACK_INSERT_BEFORE;
    }
    else if (position > 0)
    {
      event.feedback |= DND.FEEDBACK_INSERT_AFTER;
    }
    else
    {
      event.feedback |= DND.FEEDBACK_SELECT;
    }
  }

  /**
   * A node is never dropped relative to itself or into its own subtree.
   */
  private boolean canMove(@NotNull TreeNode2 node, @NotNull TreeNode2 target, int position)
  {
    // Identity and ancestry are checked before the listener is asked, so it never sees a move that
    // would put a node inside itself.
    if (node == target || node.isAncestorOf(target))
    {
      return false;
    }

    return listener.canDrop(node, target, position);
  }

  @Nullable
  private TreeNode2 getTarget(@NotNull DropTargetEvent event)
  {
    // A drop over empty space or over a disposed item has no target.
    if (!(event.item instanceof TreeItem) || event.item.isDisposed())
    {
      return null;
    }

    return tree.getNode((TreeItem)event.item);
  }

  /**
   * -1 in the upper part of the target's row, 1 in the lower part. A node with children also
   * takes drops into it in the middle half of its row. A group node takes drops before it only.
   */
  private int getPosition(@NotNull DropTargetEvent event, @NotNull TreeNode2 target)
  {
    if (listener.isGroupNode(target))
    {
      // A group node always gives -1, whatever the cursor's height in the row.
      return -1;
    }

    final Tree control = tree.getTree();
    // The event's coordinates are relative to the display; they are converted to tree coordinates
    // so they can be compared with the item's bounds.
    final Point point = control.toControl(event.x, event.y);
    final Rectangle bounds = ((TreeItem)event.item).getBounds();
    final int offset = point.y - bounds.y;
    if (target.hasChildren())
    {
      // Worked example: a row 20 pixels high has a quarter of 5, so offsets 0 to 4 give -1, 15 to
      // 19 give 1, and 5 to 14 give 0.
      if (offset < bounds.height / 4)
      {
        return -1;
      }
      if (offset >= bounds.height - bounds.height / 4)
      {
        return 1;
      }
      return 0;
    }

    // Without children the row is split in half: at height 20, offsets 0 to 9 give -1 and 10 to 19
    // give 1.
    return offset < bounds.height / 2 ? -1 : 1;
  }
}
