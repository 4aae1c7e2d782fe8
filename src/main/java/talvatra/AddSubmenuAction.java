/*
 * An action that opens a SubMenuEntry dialog on the owner's context and passes it an
 * AddMenuCallback holding both this action and the dialog.
 */
package talvatra;

class AddSubmenuAction extends Action2
{
  final MenuStructurePanel owner;

  AddSubmenuAction(MenuStructurePanel owner)
  {
    super();
    this.owner = owner;
  }

  /**
   * Opens the submenu name dialog. The submenu is added only from the callback.
   */
  @Override
  protected void perform()
  {
    SubMenuEntry dialog = new SubMenuEntry(owner.context);
    dialog.show(new AddMenuCallback(this, dialog));
  }
}
