/*
 * Tree view whose rows are all drawn, measured and labelled by one renderer made by a factory.
 * Tooltips are found by hit-testing a point and passing item-relative coordinates to the renderer.
 * Expanding a node can also expand a chain of single-child descendants. A copy action bound to
 * MOD1+C writes the selected rows to the clipboard as depth-indented text.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Tree view whose rows are drawn by a single renderer.
 */
public final class SingleColumnTable extends TreeViewBase
{
  @NotNull
  public static SingleColumnTable create(@NotNull final Composite parent, final boolean multiLine, @NotNull final Point gap, @NotNull final RendererFactory factory)
  {
    // The flag is passed on as the scrollable argument, and singleLine is set to true.
    return new SingleColumnTable(parent, multiLine, true, gap, factory);
  }

  @NotNull
  public static SingleColumnTable createMultiLine(@NotNull final Composite parent, final boolean scrollable, @NotNull final Point gap, @NotNull final RendererFactory factory)
  {
    return new SingleColumnTable(parent, scrollable, false, gap, factory);
  }

  @NotNull
  private final TreeNodeRenderer renderer;

  private SingleColumnTable(@NotNull final Composite parent, final boolean scrollable, final boolean singleLine, @NotNull final Point gap, @NotNull final RendererFactory factory)
  {
    super(parent, scrollable, false, gap);

    this.renderer = this.applyFactory(factory);
  }

  @Override
  protected Integer getExtraWidth(@NotNull final TreeNode2 node)
  {
    // A new GC is created for each measurement and always disposed in the finally block, because
    // it holds native resources.
    final GC gc = new GC(this.tree);
    try
    {
      return this.renderer.measure(gc, node, this.tree);
    }
    finally
    {
      gc.dispose();
    }
  }

  protected String getTextAt(@NotNull final Point point)
  {
    final AuthnResult info = this.getNodeInfoAt(point);
    if (info == null)
      return null;

    final TreeNode2 node = (TreeNode2) info.getFirst();
    final Rectangle rect = (Rectangle) info.getSecond();

    // The point is made relative to the item's bounds; for example, (120, 45) in an item at (100,
    // 40) becomes (20, 5).
    final Point localPoint = new Point(point.x - rect.x, point.y - rect.y);
    return this.renderer.getTooltip(node, localPoint);
  }

  @Override
  protected void onUpdateBegin()
  {
    this.setRedrawing(false);
  }

  @Override
  protected void onUpdateEnd()
  {
    this.setRedrawing(true);
  }

  @Override
  protected void expandNode(@NotNull final TreeNode2 node, @NotNull final TreeItem item)
  {
    super.expandNode(node, item);
    // Auto-expansion applies only while selectionSilent is set and the expanded node has exactly
    // one child.
    if (this.selectionSilent && node.getChildCount() == 1)
    {
      TreeNode2 firstChild = node.getChild(0);
      // Descends while each node has one child, expanding it and firing the event; for A→B→C with
      // C holding two children, B is expanded and the walk stops at C, which stays collapsed.
      while (firstChild.getChildCount() == 1)
      {
        this.setItemExpanded(firstChild, true);
        this.fireExpanded(firstChild);

        firstChild = firstChild.getChild(0);
      }
    }
  }

  @NotNull
  public Action2 createCopyAction()
  {
    final NodeSelection selection = new NodeSelection(this);
    final SelectionAdapter2 result = new CopyAction(this, selection);

    result.setName("Copy");

    // The action gets the MOD1+C accelerator and is also registered as a key binding on this view.
    result.setAccelerator(com.miratra.app.gui.KeyStroke.of(SWT.MOD1, 'C'));
    this.addKeyBinding(result);

    return result;
  }

  final void cleanupExpanded()
  {
    final List selection = this.getSelectedNodes();
    if (selection.isEmpty())
      return;

    final String indent = "\t";

    final StringBuilder result = new StringBuilder();

    // The minimum depth gives relative indentation, so the shallowest selected node starts at
    // column zero.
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
      // Each line is the renderer's label for the node, called with false for the clean flag.
      result.append(this.renderer.getLabel(node, false));
      result.append('\n');
    }

    SwtUtils.copyToClipboard(result.toString(), this.tree.getDisplay());
  }

  @Override
  protected Object findNodeAt(@NotNull final Point point)
  {
    return this.getTextAt(point);
  }

}
