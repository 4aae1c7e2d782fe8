/*
 * Answers RenderContext for one node of a TreeViewBase. Up means the node is expanded and down
 * means it is selected. Each query first sets a tree flag to true (eager render or
 * redraw-on-select), so asking has a side effect on the tree.
 */
package talvatra;

public final class RowContext implements RenderContext
{
  private final TreeViewBase tree;
  private final TreeNode2 node;

  RowContext(final TreeViewBase tree, final TreeNode2 node)
  {
    if (tree == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if (node == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    this.tree = tree;
    this.node = node;
  }

  @Override
  public boolean isUpEnabled()
  {
    this.tree.setEagerRender(true);
    return this.tree.isExpanded(this.node);
  }

  @Override
  public boolean isDownEnabled()
  {
    this.tree.setRedrawOnSelect(true);
    return this.tree.isSelected(this.node);
  }
}
