package talvatra;

class AddMenuAction2 extends Action2
{
  final MenuStructurePanel owner;

  AddMenuAction2(MenuStructurePanel owner)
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
