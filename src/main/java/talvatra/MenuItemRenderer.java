/*
 * Cell renderer for the menu tree. Placeholders are drawn as a fixed marker text with
 * ColorSpec(15), separators as "---", and other nodes by the label they resolve through the
 * panel's NameResolver. getSprite goes to getItemStyle, which returns null for every node.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ColorSpec;
import com.miratra.app.gui.Sprite;

class MenuItemRenderer extends AbstractNodeFilterBase
{
  final MenuStructurePanel owner;

  MenuItemRenderer(MenuStructurePanel owner)
  {
    super();
    this.owner = owner;
  }

  /**
   * Null is returned for every non-null pair of arguments, so no node is given a sprite.
   */
  public Sprite getItemStyle(MenuItemView item, RenderContext context)
  {
    if (item == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (context == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else
    {
      return null;
    }
  }

  public void renderItem(MenuItemView item, RenderContext context, ActionBuilder builder)
  {
    if (item == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (context == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (builder == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    // Placeholders are checked first and return early, so a placeholder is never asked for a
    // label.
    if (item.isPlaceholder())
    {
      builder.addText("< placeholder >", new ColorSpec(15));
      return;
    }
    if (item.isSeparator())
    {
      builder.addText("---");
    } else
    {
      // The label comes from the item with the panel's resources, the same NameResolver that named
      // the available entries.
      builder.addText(item.getLabel(owner.resources));
    }
  }

  /**
   * Entry point from the tree: after checking its three arguments, it casts the node to
   * MenuItemView, so a node of another type throws ClassCastException.
   */
  @Override
  public void render(TreeNode2 node, RenderContext context, ActionBuilder builder)
  {
    if (node == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (context == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (builder == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else
    {
      renderItem((MenuItemView)node, context, builder);
      return;
    }
  }

  /**
   * Same checks and cast as render, ending in getItemStyle.
   */
  @Override
  public Sprite getSprite(TreeNode2 node, RenderContext context)
  {
    if (node == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (context == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else
    {
      return getItemStyle((MenuItemView)node, context);
    }
  }
}
