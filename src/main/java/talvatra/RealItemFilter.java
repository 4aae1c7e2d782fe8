/*
 * Drag filter for the menu tree that lets any node start a drag except a placeholder.
 */
package talvatra;

class RealItemFilter
    implements TreeDragFilter
{
  final MenuStructurePanel owner;

  RealItemFilter(MenuStructurePanel owner)
  {
    this.owner = owner;
  }

  public boolean isRealItem(MenuItemView item)
  {
    if (item == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      return !item.isPlaceholder();
    }
  }

  @Override
  public boolean accepts(TreeNode2 node)
  {
    if (node == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      // The node is cast to MenuItemView, so a node of another type throws ClassCastException
      // rather than being refused.
      return isRealItem((MenuItemView)node);
    }
  }
}
