/*
 * Accepts drops of TreeNode2 payloads onto a tree and forwards them to a TransferHandler. The
 * dragged payload is not read from the event but from SharedValue, either one TreeNode2 or a List.
 * Enter, over and operation-change events all go through updateDetail, which sets the shown
 * operation and requests expand and scroll feedback. drop looks up the node under the pointer and
 * calls move for one node or moveAll for a list. The tree's notifying flag is on from dragEnter
 * until drop or dragLeave.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Allows {@link TreeNode2}s to be dropped to a tree view.
 */
public final class TreeNodeDropTarget extends DropTargetAdapter
{
  private final TreeViewBase tree;
  private final TransferHandler handler;

  /**
   * Installs a new drop target for the given tree. Dropping {@link TreeNode2} onto the
   * tree calls the specified handler.
   *
   * @param tree    A tree that is used for dropping {@link TreeNode2}s on.
   * @param handler A handler that is notified on drops.
   */
  public static void install(final TreeViewBase tree, final TransferHandler handler)
  {
    if (tree == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if (handler == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Default, move and copy are accepted; updateDetail then narrows the operation per event.
    final int ops = DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY;
    tree.addDropTarget(ops, new Transfer[] { StringArrayTransfer.getInstance() }, new TreeNodeDropTarget(tree, handler));
  }

  private TreeNodeDropTarget(final TreeViewBase tree, final TransferHandler handler)
  {
    super();

    if (tree == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if (handler == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    this.tree = tree;
    this.handler = handler;
  }

  @Override
  public void dragEnter(final DropTargetEvent event)
  {
    // Switched off again in both drop and dragLeave.
    this.tree.setNotifying(true);

    updateDetail(event);
  }

  @Override
  public void dragOperationChanged(DropTargetEvent event)
  {
    updateDetail(event);
  }

  @Override
  public void dragOver(final DropTargetEvent event)
  {
    updateDetail(event);
  }

  @Override
  public void drop(final DropTargetEvent event)
  {
    // Event coordinates are mapped from the display into tree coordinates before the node lookup.
    final Point displayPoint = toDisplayPoint(event.x, event.y);
    final AuthnResult res = this.tree.getNodeInfoAt(displayPoint);
    // When no node is under the pointer nothing is moved, but notifying is still switched off
    // below.
    if (res != null)
    {
      final TreeNode2 dropped = (TreeNode2) res.getValue();
      // A copy operation is passed to the handler as shiftDown true; every other operation passes
      // false.
      final boolean shiftDown = event.detail == DND.DROP_COPY;
      final Object moved = SharedValue.get();
      // Any payload that is not a single TreeNode2 is handed to moveAll as a List.
      if (moved instanceof TreeNode2)
      {
        this.handler.move((TreeNode2) moved, dropped, shiftDown, displayPoint);
      }
      else
      {
        this.handler.moveAll((List) moved, dropped, shiftDown, displayPoint);
      }
    }

    this.tree.setNotifying(false);
  }

  @Override
  public void dragLeave(final DropTargetEvent event)
  {
    this.tree.setNotifying(false);
  }

  private void updateDetail(final DropTargetEvent event)
  {
    if (event == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // An allowed drop keeps a requested copy and is otherwise shown as a move; shiftDown comes from the reported operation.
    event.detail = canDrop(event) ? (event.detail == DND.DROP_COPY ? DND.DROP_COPY : DND.DROP_MOVE) : DND.DROP_NONE;

    // FEEDBACK_SCROLL is the bit TreeAutoExpandEffect.dragOver checks before its hover scrolling.
    event.feedback |= DND.FEEDBACK_EXPAND | DND.FEEDBACK_SCROLL;
  }

  private boolean canDrop(final DropTargetEvent event)
  {
    if (event == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // No item under the pointer means there is no drop target row.
    if (event.item == null)
    {
      return (false);
    }

    final Object object = SharedValue.get();
    // Only a single node or a list of nodes can be dropped.
    if (!(object instanceof TreeNode2) && !(object instanceof List))
    {
      return (false);
    }

    final Point displayPoint = toDisplayPoint(event.x, event.y);
    final AuthnResult res = this.tree.getNodeInfoAt(displayPoint);
    if (res == null)
    {
      return (false);
    }

    final TreeNode2 dropped = (TreeNode2) res.getValue();
    final boolean shiftDown = event.detail == DND.DROP_COPY;

    if (object instanceof List)
    {
      final List nodes = (List) object;
      // Lists skip the single-node checks below, so the handler alone decides.
      return (this.handler.canMoveAll(nodes, dropped, shiftDown));
    }
    else
    {
      final TreeNode2 moved = (TreeNode2) object;
      // A node cannot go onto its own descendant: moving A onto B where B's path holds A returns
      // false. Dropping onto itself or onto its current parent is refused just after.
      if (dropped.getPath().contains(moved))
      {
        return false;
      }

      if (dropped == moved)
      {
        return false;
      }

      final TreeNode2 parent = moved.getParent();
      if (dropped.equals(parent))
      {
        return false;
      }

      return (this.handler.canMove(moved, dropped, shiftDown));
    }
  }

  private Point toDisplayPoint(int x, int y)
  {
    Control tree = this.tree.getTree();
    // With a null source, map converts display coordinates into the tree control's coordinates.
    return tree.getDisplay().map(null, tree, x, y);
  }
}
