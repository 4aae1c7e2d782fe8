/*
 * Action bound to the menu structure panel's tree. accepts decides whether the selected item can
 * move in the chosen direction; execute then reorders it within its parent and restores its
 * expansion, selection and scroll position.
 */
package talvatra;

/**
 * Moves the single selected menu tree item one place up or down among its siblings. An item never
 * moves past the trailing placeholder of its submenu.
 */
class MoveItemAction extends ActionBase
{
  final MenuStructurePanel owner;
  final boolean up;

  MoveItemAction(MenuStructurePanel owner, boolean up)
  {
    super(owner.menuTreeSupport);
    this.owner = owner;
    this.up = up;
    setLabel(up ? "Move Up" : "Move Down");
    setTooltip("");
    // Uses the same up and down keystrokes as list move controls, chosen by direction.
    setShortcut(up ? ListMoveControl.UP_KEY_STROKE : ListMoveControl.DOWN_KEY_STROKE);
    initialize();
  }

  @Override
  protected boolean accepts(Object obj)
  {
    MenuItemView item = (MenuItemView)owner.menuTree.getSelectedNode();
    // A placeholder itself never moves, and an item without a parent has no siblings to swap with.
    if (item == null || item.isPlaceholder())
    {
      return false;
    }
    MenuItemView parent = (MenuItemView)item.getParent();
    if (parent == null)
    {
      return false;
    }
    int index = parent.indexOfChild(item);
    if (up)
    {
      return index > 0;
    }
    // Moving down needs a real sibling below. E.g. with children [A, B, placeholder] and B at
    // index 1, index + 1 = 2 is the placeholder, so B stays.
    return index + 1 < parent.getChildCount() && !((MenuItemView)parent.getChild(index + 1)).isPlaceholder();
  }

  @Override
  protected void execute(Object obj)
  {
    // Assumes accepts returned true for the same selection, so item and parent are non-null here.
    MenuItemView item = (MenuItemView)owner.menuTree.getSelectedNode();
    MenuItemView parent = (MenuItemView)item.getParent();
    int index = parent.indexOfChild(item);
    // Expansion is captured before the item is detached and reapplied after it is reinserted, so a
    // move does not change whether its submenu shows open.
    boolean expanded = owner.menuTree.isExpanded(item);
    parent.removeChild(item);
    // After removal the later siblings shift down by one. E.g. with [A, B, C], moving B down
    // removes it to give [A, C], then inserts at 2 to give [A, C, B]; moving it up inserts at 0 to
    // give [B, A, C].
    parent.insertChild(up ? index - 1 : index + 1, item);
    owner.menuTree.setExpanded2(item, expanded);
    owner.menuTree.selectNode(item);
    owner.menuTree.scrollToNode(item);
  }
}
