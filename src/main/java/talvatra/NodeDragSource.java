package talvatra;

import java.util.List;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Allows {@link TreeNode2}s to be dragged in a tree view.
 */
public final class NodeDragSource extends DragSourceAdapter
{
  private final TreeViewBase tree;
  private final TreeDragFilter filter;

  /**
   * Installs a new drag source for the given tree, allowing {@link TreeNode2}
   * objects to be dragged by the specified operations.
   *
   * @param tree    the tree view to add the drag source to, must not be <code>null</code>
   * @param ops     the drag operations to allow (e.g. move / copy)
   * @param handler the filter deciding which nodes may be dragged, must not be <code>null</code>
   */
  public static void install(final TreeViewBase tree, final int ops, final TreeDragFilter handler)
  {
    if (tree == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if (handler == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Only the string array transfer is offered; the node itself is passed through SharedValue.
    tree.addDragSource(ops, new Transfer[] { StringArrayTransfer.getInstance() }, new NodeDragSource(tree, handler));
  }

  private NodeDragSource(final TreeViewBase tree, final TreeDragFilter filter)
  {
    if (tree == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if (filter == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    this.tree = tree;
    this.filter = filter;
  }

  @Override
  public void dragStart(final DragSourceEvent event)
  {
    // Refresh the selection first so the drag uses the current one.
    this.tree.updateSelection();

    final List/*<TreeNode2>*/ selection = this.tree.getSelectedNodes();

    // Only a single-node selection can be dragged; zero or several nodes cancel the drag.
    if (selection.size() != 1)
    {
      event.doit = false;
      return;
    }

    final TreeNode2 node = (TreeNode2) selection.get(0);

    if (!this.filter.accepts(node))
    {
      event.doit = false;
      return;
    }

    // Batching stays on until dragFinished.
    setDragging(true);

    // Drop targets read the node from SharedValue, and dragFinished clears it again.
    SharedValue.set(node);
  }

  @Override
  public void dragFinished(final DragSourceEvent event)
  {
    setDragging(false);

    SharedValue.clear();
  }

  @Override
  public void dragSetData(final DragSourceEvent event)
  {
    if (!StringArrayTransfer.getInstance().isSupportedType(event.dataType))
    {
      event.doit = false;
      return;
    }

    // The payload is only this class name as a marker; the node is not serialized.
    event.data = new String[] { NodeDragSource.class.getName() };
  }

  private void setDragging(final boolean dragged)
  {
    this.tree.setBatching(dragged);
  }
}
