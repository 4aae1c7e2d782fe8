/*
 * Providers that subclass this give each tree node its icon and its text. createRenderer hands the
 * provider to a RowController per view, which draws the rows through it. T narrows the node type
 * that the two abstract methods receive.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.CheckStateHandler;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies the icon and the styled text of each tree row; subclasses that work on one node type
 * name it as T and cast the generic nodes to it.
 *
 * @see NodeFilter
 */
public abstract class AbstractNodeFilterBase<T extends TreeNode2> implements RendererFactory
{
  /**
   * The icon drawn before the row's text, or null for none.
   */
  @Nullable
  public abstract Sprite getSprite(@NotNull T node, @NotNull RenderContext context);

  /**
   * Appends the row's text to the builder.
   */
  public abstract void render(@NotNull T node, @NotNull RenderContext context, @NotNull ActionBuilder builder);

  /**
   * Each view gets its own row controller, which draws the rows through this provider.
   */
  @Override
  public TreeNodeRenderer createRenderer(TreeViewBase owner)
  {
    // A new controller is made on each call, and all of them share this provider, so state kept in
    // the provider is seen by every view.
    return new RowController(owner, this);
  }

  /**
   * Rows get check boxes only when this returns a handler; by default they have none.
   */
  @Nullable
  public CheckStateHandler getCheckStateHandler()
  {
    return null;
  }
}
