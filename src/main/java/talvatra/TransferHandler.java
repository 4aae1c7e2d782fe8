package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * Called when {@link TreeNode2}s are dragged and dropped in a tree view.
 */
public interface TransferHandler
{
  /**
   * shiftDown is true when the drop operation is copy. The plain methods take one node; the All
   * variants take a list.
   */
  boolean canMove(TreeNode2 dragged, TreeNode2 currentNode, boolean shiftDown);

  boolean canMoveAll(List dragged, TreeNode2 currentNode, boolean shiftDown);

  void move(TreeNode2 dragged, TreeNode2 currentNode, boolean shiftDown, Point screenPosition);

  void moveAll(List dragged, TreeNode2 currentNode, boolean shiftDown, Point screenPosition);
}
