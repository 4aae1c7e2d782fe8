/*
 * Draws branch-tree rows: each node's value is cast to BranchNode, the label is its name followed
 * by a subtle revision label in parentheses when one exists, and the icon comes from NodeIcons2.
 * The generic render and getSprite entry points cast the tree node to ObjectNode2 and delegate to
 * renderLabel and getIcon. Nodes of any other type, or with a value that is not a BranchNode, end
 * in ClassCastException.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.ImageSprite;

class LayoutTreeRenderer extends AbstractNodeFilterBase
{
  final LayoutTreeBuilder owner;

  LayoutTreeRenderer(LayoutTreeBuilder treePanelBuilder)
  {
    owner = treePanelBuilder;
  }

  public Sprite getIcon(ObjectNode2 objectNode, RenderContext context)
  {
    if (objectNode==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (context==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // ImageSprite.wrap turns the branch image from NodeIcons2 into the Sprite type the tree
    // expects.
    return ImageSprite.wrap(NodeIcons2.getBranchIcon((BranchNode) objectNode.requireValue()));
  }

  public void renderLabel(ObjectNode2 objectNode, RenderContext context, ActionBuilder builder)
  {
    if (objectNode==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (context==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    if (builder==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    builder.append(((BranchNode)objectNode.requireValue()).getName());

    // The value is fetched and cast a second time to get the revision label.
    final String revisionLabel = NodeIcons2.getRevisionLabel((BranchNode) objectNode.requireValue());

    if (revisionLabel != null)
    {
      // For example, a branch named release with label r42 renders as release (r42), with the
      // bracketed part in the subtle style.
      builder.append(" (" + revisionLabel + ")", TextStyles.SUBTLE);
    }
  }

  @Override
  public void render(TreeNode2 node, RenderContext context, ActionBuilder builder)
  {
    if (node==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (context==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    if (builder==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    // Tree entry point; its own argument checks run before renderLabel checks the same arguments
    // again.
    renderLabel((ObjectNode2)node, context, builder);
  }

  @Override
  public Sprite getSprite(TreeNode2 node, RenderContext context)
  {
    if (node==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (context==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    return getIcon((ObjectNode2)node, context);
  }
}
