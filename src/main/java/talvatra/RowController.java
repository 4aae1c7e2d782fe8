/*
 * Connects a node provider to a styled row painter for one tree view. The painter is built with
 * this controller as its content source, and the getData and loadRowObject overrides cast untyped
 * items to TreeNode2 and forward them to the provider. Each row is rendered through a new
 * RowContext that pairs the table with the node. Clicks, double clicks, tooltips and measuring are
 * passed to the painter.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.CheckStateHandler;
import com.miratra.app.gui.RichTextBuilder;
import com.miratra.app.gui.Sprite;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Renders, measures and labels tree rows through a styled row painter.
 */
public final class RowController implements com.miratra.app.gui.StyledContentProvider, TreeNodeRenderer
{
  private final com.miratra.app.gui.StyledRowPainter handler;
  private final TreeViewBase table;
  private final AbstractNodeFilterBase provider;

  public RowController(@NotNull final TreeViewBase table, @NotNull final AbstractNodeFilterBase provider)
  {
    this.table = table;
    this.provider = provider;

    // The painter receives this object, so it can ask back for row text and sprites.
    handler = new com.miratra.app.gui.StyledRowPainter(this);

    final CheckStateHandler checkStateHandler = provider.getCheckStateHandler();
    // A check handler is installed only when the provider returns a non-null one.
    if (checkStateHandler != null)
      this.handler.installCheckHandler(table, checkStateHandler);
  }

  /**
   * Selection needs no extra work here, so this callback does nothing.
   */
  @Override
  public void onItemSelected(@NotNull final TreeNode2 node, @NotNull final TreeItem item)
  {
  }

  @Override
  public void onItemClicked(@NotNull final TreeNode2 node, final Event event)
  {
    this.handler.handleClick(event, node);
  }

  @Override
  public void onItemDoubleClicked(@NotNull final TreeNode2 node, final Event event)
  {
    this.handler.handleDoubleClick(event, node);
  }

  @Override
  public void onViewAttached(@NotNull final TreeViewBase view)
  {
    this.handler.reset();
  }

  @Override
  public int measure(@NotNull final GC gc, @NotNull final TreeNode2 node, @NotNull final Control control)
  {
    // Only the width of the computed size is returned; the height is dropped.
    return this.handler.computeSize(gc, node, control).x;
  }

  @Override
  public String getTooltip(@NotNull final TreeNode2 node, @NotNull final Point point)
  {
    return this.handler.getTooltip(node, point);
  }

  public Sprite getRowData(@NotNull final TreeNode2 node)
  {
    return this.fetchData(this.provider, node);
  }

  public void loadRow(@NotNull final TreeNode2 node, boolean selected, @NotNull final ActionBuilder text)
  {
    // A new RowContext is made for every render, so no per-row state is kept between calls.
    final RowContext context = new RowContext(this.table, node);
    this.provider.render(node, context, text);
  }

  @Override
  @NotNull
  public String getLabel(@NotNull final TreeNode2 node, final boolean clean)
  {
    final RichTextBuilder builder = new RichTextBuilder();

    // Plain label text is built by rendering into a rich-text builder and taking its text.
    loadRow(node, clean, builder);

    return builder.getText();
  }

  @Override
  public boolean isFilterable()
  {
    // Reports false, so this renderer is marked as not filterable.
    return false;
  }

  private Sprite fetchData(@NotNull final AbstractNodeFilterBase provider, @NotNull final TreeNode2 node)
  {
    final RowContext context = new RowContext(this.table, node);
    return provider.getSprite(node, context);
  }

  @Override
  public Sprite getData(@NotNull Object node)
  {
    // Items from the painter must be TreeNode2 instances, or the cast throws.
    return this.getRowData((TreeNode2) node);
  }

  @Override
  public void loadRowObject(@NotNull final Object item, boolean selected, @NotNull final ActionBuilder text)
  {
    this.loadRow((TreeNode2) item, selected, text);
  }

}
