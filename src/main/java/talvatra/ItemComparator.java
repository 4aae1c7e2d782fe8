/*
 * Orders TreePath objects in the reverse of TreeNode2.comparePaths, so a sort puts first the paths
 * that comparePaths would put last.
 */
package talvatra;

import java.util.Comparator;

class ItemComparator
    implements Comparator
{
  final MenuStructurePanel owner;

  ItemComparator(MenuStructurePanel owner)
  {
    this.owner = owner;
  }

  public int compareItems(TreePath first, TreePath second)
  {
    return -1 * TreeNode2.comparePaths(first, second);
  }

  @Override
  public int compare(Object first, Object second)
  {
    return compareItems((TreePath)first, (TreePath)second);
  }
}
