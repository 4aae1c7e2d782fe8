package talvatra;

/**
 * A listener for added and removed nodes.
 */
public interface NodeListener {
  /**
   * Told when nodes are added or removed.
   */
  void onAdded(TreeNode2 node);

  void onRemoved(TreeNode2 node);
}
