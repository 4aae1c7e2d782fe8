package talvatra;

import java.util.List;

/**
 * Decides which {@link TreeNode2}s can be moved or copied, and which can be dropped onto by other nodes.
 */
public interface NodeOperations
{
  /**
   * canDrag filters drag sources; canDrop checks a single dragged node against a target.
   */
  boolean canDrag(TreeNode2 node);

  boolean canDrop(TreeNode2 dragged, TreeNode2 dropped, int operation);

  void drop(TreeNode2 dragged, TreeNode2 dropped, int operation);

  /**
   * Takes a list of dragged nodes instead of one.
   */
  void dropAll(List dragged, TreeNode2 dropped, int operation);

  void beginUpdate();

  void endUpdate();
}
