/*
 * Double-click handler for the menu tree that passes a selected node to updateTree for removal
 * when it is a separator or its notifyDetached() is true; otherwise, or with no selection, the
 * click is reported unhandled.
 */
package talvatra;

import java.util.Collections;

class ItemDoubleClickHandler implements DoubleClickable
{
  final MenuStructurePanel owner;

  ItemDoubleClickHandler(MenuStructurePanel owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean doubleClick()
  {
    MenuItemView selected = (MenuItemView)owner.menuTree.getSelectedNode();
    if (selected == null)
    {
      return false;
    }
    if (selected.isSeparator() || selected.notifyDetached())
    {
      owner.updateTree(Collections.singletonList(selected));
      return true;
    } else
    {
      return false;
    }
  }
}
