/*
 * Tree table that draws each row as side-by-side columns, except that nodes accepted by the
 * RowFilter are drawn whole by the provider. A RowLayoutModel keeps per-node horizontal offsets,
 * and a FilteredRows decorator paints the columns. Every structural change (expand, collapse, add,
 * remove, update, redraw) is passed on to the layout model. During a batched update the change is
 * queued instead and applied in one step when the update ends. The selection can be copied to the
 * clipboard as tab-separated, depth-indented text.
 */
package talvatra;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.RichTextBuilder;
import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * A table that renders its rows column by column. A {@link RowFilter} determines
 * which nodes are rendered as one full row by the provider instead.
 */
public final class FilteredTable extends TreeViewBase
{
  @NotNull
  private final AbstractNodeFilterBase provider;
  @NotNull
  private final RowFilter filter;

  /**
   * Both models are rebuilt together in setSelectionList, and the rows model is given the layout
   * model it shares.
   */
  private FilteredRows rowsModel;
  private RowLayoutModel layoutModel;

  /**
   * Holds a value only between onUpdateBegin and onUpdateEnd, where queued node changes collect.
   */
  private PendingNodeChanges pendingChanges;

  /**
   * @param parent    parent component
   * @param rows      list of column renderers
   * @param provider  controller for rows
   * @param filter    filter that determines which nodes are rendered as a full row
   */
  public FilteredTable(@NotNull final Composite parent, @NotNull final Point gap, @NotNull final List rows,
                       @NotNull final AbstractNodeFilterBase provider, @NotNull final RowFilter filter)
  {
    super(parent, false, true, gap);

    this.provider = provider;
    this.filter = filter;

    this.setSelectionList(rows);
    // MOD1 is Ctrl on most platforms and Command on macOS; the binding copies the selection
    // through cleanupExpanded.
    com.miratra.app.gui.KeyDispatcher.bindKey(new CopyShortcut(this), com.miratra.app.gui.KeyStroke.of(SWT.MOD1, 'C'), this.tree);
  }

  @Override
  protected Integer getExtraWidth(@NotNull final TreeNode2 node)
  {
    // The extra width is the offset the layout model computed for this node.
    return this.layoutModel.getOffset(node);
  }

  @Override
  public void setRoot(final TreeNode2 root)
  {
    super.setRoot(root);
    // Layout offsets belong to the old tree, so they are dropped once the new root is in place.
    this.layoutModel.reset();
  }

  @Override
  public void setRootVisible(final boolean rootVisible)
  {
    // Returns before the reset when nothing changes, so existing layout work is kept.
    if (this.isRootVisible() == rootVisible)
      return;
    super.setRootVisible(rootVisible);
    this.layoutModel.reset();
  }

  @Override
  protected void onExpandChanged(@NotNull final TreeNode2 node, final boolean invokeListeners)
  {
    // When listeners run, the expanded or collapsed subtree is laid out again; otherwise its
    // layout is only discarded.
    if (invokeListeners)
    {
      this.layoutModel.relayoutSubtree(node);
    }
    else
    {
      this.layoutModel.clearSubtree(node);
    }
  }

  @Override
  protected void expandAll(@NotNull TreeNode2 node)
  {
    super.expandAll(node);
    this.layoutModel.relayoutSubtree(node);
  }

  @Override
  protected void onNodeShown(@NotNull TreeNode2 node)
  {
    this.layoutModel.relayoutSubtree(node);
  }

  protected String getTextAt(@NotNull final Point point)
  {
    return this.layoutModel.hyperlinkAt(point);
  }

  @Override
  protected void onUpdateBegin()
  {
    this.setRedrawing(false);
    this.pendingChanges = new PendingNodeChanges();
  }

  @Override
  protected void onUpdateEnd()
  {
    // Queued additions, removals, updates and moves are applied in one pass, then the queue is
    // cleared so later changes go straight to the layout model.
    this.layoutModel.apply(this.pendingChanges);
    this.pendingChanges = null;

    this.setRedrawing(true);
  }

  @Override
  protected void expandNode(@NotNull final TreeNode2 node, @NotNull final TreeItem item)
  {
    // Redraw is suspended while items and layout change, and the finally block turns it back on
    // even when expansion throws.
    this.tree.setRedraw(false);
    try
    {
      super.expandNode(node, item);
      this.layoutModel.relayoutChildren(node);
    }
    finally
    {
      this.tree.setRedraw(true);
    }
  }

  @Override
  protected void collapseNode(@NotNull final TreeNode2 node, @NotNull final TreeItem item)
  {
    this.tree.setRedraw(false);
    try
    {
      super.collapseNode(node, item);
      this.layoutModel.clearSubtree(node);
    }
    finally
    {
      this.tree.setRedraw(true);
    }
  }

  @Override
  protected void refreshChild(@NotNull final TreeNode2 node, final int child)
  {
    super.refreshChild(node, child);
    // While an update is in progress the node is only recorded; outside one its layout is
    // refreshed at once.
    if (this.isUpdating())
    {
      this.pendingChanges.addedItems.add(node);
    }
    else
    {
      this.layoutModel.relayoutItem(node);
    }
  }

  @Override
  protected void removeNode(@NotNull final TreeNode2 parent, @NotNull final TreeNode2 child)
  {
    super.removeNode(parent, child);
    if (this.isUpdating())
    {
      this.pendingChanges.removedItems.add(child);
    }
    else
    {
      // Removing a node outside a batch discards the layout of the removed child's whole subtree.
      this.layoutModel.clearSubtree(child);
    }
  }

  @Override
  protected void updateNode(@NotNull final TreeNode2 node)
  {
    super.updateNode(node);
    if (this.isUpdating())
    {
      this.pendingChanges.changedItems.add(node);
    }
    else
    {
      this.layoutModel.clearSubtree(node);
    }
  }

  @Override
  protected void redrawNode(@NotNull final TreeNode2 node)
  {
    super.redrawNode(node);
    if (this.isUpdating())
    {
      this.pendingChanges.movedItems.add(node);
    }
    else
    {
      this.layoutModel.removeItem(node);
    }
  }

  public void setSelectionList(@NotNull List rows)
  {
    this.setRedrawing(false);
    try
    {
      // An empty list gets a placeholder column.
      if (rows.isEmpty())
      {
        rows = Collections.singletonList(new NoOpRenderer());
      }
      // The layout model is built and reset first because FilteredRows takes it as an argument.
      this.layoutModel = new RowLayoutModel(this, rows, this.provider, this.filter);
      this.layoutModel.reset();
      this.rowsModel = new FilteredRows(this, rows, this.provider, this.filter, this.layoutModel);
      this.addDecorator(this.rowsModel);
    }
    finally
    {
      this.tree.setRedraw(true);
    }
  }

  @NotNull
  public List getResultRows()
  {
    final List rows = this.rowsModel.getColumns();
    // A single NoOpRenderer is the placeholder column added for an empty list, so callers get an
    // empty list instead.
    if (rows.size() == 1 && rows.get(0) instanceof NoOpRenderer)
    {
      final List result = Collections.emptyList();

      return result;
    }

    return rows;
  }

  final void cleanupExpanded()
  {
    final List selection = this.getSelectedNodes();
    if (selection.isEmpty())
      return;

    final String indent = "\t";

    final StringBuilder result = new StringBuilder();

    // The shallowest selected depth becomes the zero indent level; for example, depths 2, 3 and 3
    // give 0, 1 and 1 leading tabs.
    int minDepth = Integer.MAX_VALUE;
    for (Iterator i = selection.iterator(); i.hasNext();)
    {
      final TreeNode2 node = (TreeNode2) i.next();
      minDepth = Math.min(minDepth, node.getDepth());
    }

    for (Iterator i = selection.iterator(); i.hasNext();)
    {
      final TreeNode2 node = (TreeNode2) i.next();

      result.append(StringUtils.repeat(indent, node.getDepth() - minDepth));

      final RichTextBuilder label = new RichTextBuilder();
      // Accepted nodes are written as one provider-rendered line; other nodes get one cell per
      // column.
      if (this.filter.accepts(node))
      {
        final RowContext context = new RowContext(this, node);
        this.provider.render(node, context, label);
      }
      else
      {
        // The tab goes between cells, never before the first, so three columns give "a\tb\tc".
        boolean skipTab = true;
        for (final NodeFilter filter : (List<NodeFilter>) this.rowsModel.getColumns())
        {
          if (skipTab)
          {
            skipTab = false;
          }
          else
          {
            label.append("\t");
          }
          filter.render(node, new RowContext(this, node), label);
        }
      }
      result.append(label.getText());

      result.append('\n');
    }

    // The finished text has one line per selected node in selection order, each ending with a
    // newline.
    SwtUtils.copyToClipboard(result.toString(), this.tree.getDisplay());
  }

  @Override
  protected Object findNodeAt(@NotNull final Point point)
  {
    return this.getTextAt(point);
  }

}
