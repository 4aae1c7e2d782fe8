package talvatra;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Allows {@link TreeNode2}s to be dropped to a tree view.
 */
public final class NodeDropTarget extends DropTargetAdapter
{
  private final TreeViewBase tree;
  private final DropPolicy handler;

  /**
   * Installs a new drop target for the given tree. Dropping {@link TreeNode2} onto the
   * tree calls the specified handler.
   *
   * @param tree    the tree view to accept dropping of TreeNodes, must not be <code>null</code>
   * @param handler the handler to call when a TreeNode was dropped, must not be <code>null</code>
   */
  public static void install(final TreeViewBase tree, final DropPolicy handler)
  {
    if (tree == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if (handler == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Copy and default are accepted as operations, but updateDetail only ever reports move or
    // none.
    final int ops = DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY;
    tree.addDropTarget(ops, new Transfer[] { StringArrayTransfer.getInstance() }, new NodeDropTarget(tree, handler));
  }

  private NodeDropTarget(final TreeViewBase tree, final DropPolicy handler)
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
    setHighlight(true);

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
    // SharedValue holds either one node or a list. A single value is wrapped into a one-element
    // list, and when it is empty nothing is dropped.
    final Object object = SharedValue.get();

    if (object instanceof List)
    {
      this.handler.drop((List) object);
    }
    else if (object != null)
    {
      this.handler.drop(Collections.singletonList(object));
    }

    // The highlight is cleared only after the handler has run.
    setHighlight(false);
  }

  @Override
  public void dragLeave(final DropTargetEvent event)
  {
    setHighlight(false);
  }

  private void updateDetail(final DropTargetEvent event)
  {
    if (event == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Any allowed drop is shown as a move, whatever operation the user chose.
    event.detail = canDrop(event) ? DND.DROP_MOVE : DND.DROP_NONE;
  }

  private boolean canDrop(final DropTargetEvent event)
  {
    if (event == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Hovering over no item never allows a drop.
    if (event.item == null)
    {
      return (false);
    }

    final Object object = SharedValue.get();
    if (object == null)
    {
      return (false);
    }

    final List nodes;
    if (object instanceof List)
    {
      nodes = (List) object;
    }
    else
    {
      // A single value is checked as a one-element list, just as drop passes it.
      nodes = Collections.singletonList(object);
    }

    return (this.handler.canDrop(nodes));
  }

  private void setHighlight(final boolean highlight)
  {
    this.tree.setNotifying(highlight);
  }
}
