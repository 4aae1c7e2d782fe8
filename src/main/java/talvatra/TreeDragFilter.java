package talvatra;

/**
 * Filter for tree's drag sources.
 */
public interface TreeDragFilter
{
  /**
   * Returning false cancels a drag started on this node.
   */
  boolean accepts(TreeNode2 node);
}
