/*
 * Drop logic for the menu tree. Nodes dragged within the tree go through moveNode to moveItem, and
 * entries dragged from the available table go through onDrop to insertItems. In both paths, i
 * gives the position: 0 puts items inside the target submenu before its last child, a negative
 * value puts them before the target, and a positive value puts them after it. After each change,
 * the moved or inserted nodes are selected and the tree gets focus.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MenuDragDropHandler
    implements DropListener
{
  final MenuStructurePanel owner;

  MenuDragDropHandler(MenuStructurePanel owner)
  {
    this.owner = owner;
  }

  public boolean isPlaceholderItem(MenuItemView item)
  {
    if (item == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      return item.isPlaceholder();
    }
  }

  /**
   * Returns true for every non-null pair, whatever the position.
   */
  public boolean canDrop(MenuItemView item, MenuItemView target, int i)
  {
    if (item == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (target == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else
    {
      return true;
    }
  }

  public void moveItem(MenuItemView item, MenuItemView target, int i)
  {
    if (item == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (target == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // i must be -1, 0 or 1, and a placeholder may not be moved.
    Log2.assertTrue(Ranges.isInRangeLong(-1L, i, 1L));
    Log2.assertTrue(!item.isPlaceholder());
    // Expansion is read before the node is detached and restored at the end, so a moved submenu
    // keeps its open or closed state.
    boolean expanded = owner.menuTree.isExpanded(item);
    ((MenuItemView)item.getParent()).removeChild(item);
    if (i == 0)
    {
      Log2.assertTrue(target.isSubMenu());
      // Inserting at the placeholder's index puts the item just before it; for children [a, b,
      // placeholder], last is 2 and the result is [a, b, item, placeholder].
      int last = target.getChildCount() - 1;
      Log2.assertTrue(((MenuItemView)target.getChild(last)).isPlaceholder());
      target.insertChild(last, item);
    } else
    {
      MenuItemView parent = (MenuItemView)target.getParent();
      // Example: a target at index 3 gives index 3 for i = -1 (before it) and 4 for i = 1 (after
      // it); inserting after a placeholder fails the assertion.
      int index = parent.indexOfChild(target);
      if (i > 0)
      {
        Log2.assertTrue(!target.isPlaceholder());
        index++;
      }
      parent.insertChild(index, item);
    }
    owner.menuTree.setExpanded2(item, expanded);
    owner.menuTree.selectNode(item);
    owner.menuTree.focusTree();
  }

  /**
   * Turns each dropped AvailableActionEntry into a new node wrapping an ActionRefSetting for its
   * action, in list order, and inserts the nodes as one run at the drop position; the list must be
   * non-empty.
   */
  public void insertItems(List list, MenuItemView target, int i)
  {
    if (list == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (target == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    Log2.assertTrue(Ranges.isInRangeLong(-1L, i, 1L));
    Log2.assertTrue(!list.isEmpty());
    List views = new ArrayList(list.size());
    AvailableActionEntry entry;
    ActionRefSetting setting;
    for (Iterator iterator = list.iterator(); iterator.hasNext(); views.add(new MenuItemView(setting)))
    {
      entry = (AvailableActionEntry)iterator.next();
      setting = new ActionRefSetting(entry.action);
    }

    MenuItemView parent;
    int index;
    if (i == 0)
    {
      Log2.assertTrue(target.isSubMenu());
      parent = target;
      // Dropping onto a submenu starts the run at the index of its last child, so new items go in
      // before that child.
      index = target.getChildCount() - 1;
    } else
    {
      parent = (MenuItemView)target.getParent();
      index = parent.indexOfChild(target);
      if (i > 0)
      {
        Log2.assertTrue(!target.isPlaceholder());
        index++;
      }
    }
    // index advances with each insert, so three entries dropped at index 2 take indexes 2, 3 and 4
    // in their original order.
    for (Iterator viewIterator = views.iterator(); viewIterator.hasNext(); index++)
    {
      MenuItemView view = (MenuItemView)viewIterator.next();
      parent.insertChild(index, view);
    }

    owner.menuTree.setExpanded2(parent, true);
    owner.menuTree.setSelectionList(views);
    owner.menuTree.focusTree();
    // The inserted entries leave the available list, so an action placed in the menu is no longer
    // offered there.
    owner.availableTree.getItems().removeAll(list);
  }

  /**
   * A drag starting or ending triggers nothing; all changes happen in onDrop and moveNode.
   */
  @Override
  public void onDragStart()
  {
  }

  @Override
  public void onDragEnd()
  {
  }

  @Override
  public void onDrop(List list, TreeNode2 node, int i)
  {
    if (list == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (node == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else
    {
      insertItems(list, (MenuItemView)node, i);
      return;
    }
  }

  @Override
  public void moveNode(TreeNode2 node, TreeNode2 target, int i)
  {
    if (node == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (target == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else
    {
      moveItem((MenuItemView)node, (MenuItemView)target, i);
      return;
    }
  }

  @Override
  public boolean canDrop(TreeNode2 node, TreeNode2 target, int i)
  {
    if (node == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (target == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else
    {
      return canDrop((MenuItemView)node, (MenuItemView)target, i);
    }
  }

  /**
   * Placeholder nodes are the ones reported as group nodes.
   */
  @Override
  public boolean isGroupNode(TreeNode2 node)
  {
    if (node == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      return isPlaceholderItem((MenuItemView)node);
    }
  }
}
