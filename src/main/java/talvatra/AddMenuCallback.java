/*
 * Runnable that builds a submenu from what dialog.perform() returns, adds it to the owning panel's
 * menu tree, and expands the new node.
 */
package talvatra;

class AddMenuCallback extends AbstractRunnable
{
  final SubMenuEntry dialog;

  final AddSubmenuAction action;

  AddMenuCallback(AddSubmenuAction action, SubMenuEntry dialog)
  {
    super();
    this.action = action;
    this.dialog = dialog;
  }

  @Override
  protected void run()
  {
    MenuItemView added = action.owner.addItem(new SubMenuItem(new MenuStructure(dialog.perform())));
    action.owner.menuTree.setExpanded2(added, true);
  }
}
