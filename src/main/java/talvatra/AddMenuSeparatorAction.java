/*
 * An action that, when performed, gives a new SeparatorMenuItem to its owner's addItem.
 */
package talvatra;

class AddMenuSeparatorAction extends Action2
{
  final MenuStructurePanel owner;

  AddMenuSeparatorAction(MenuStructurePanel owner)
  {
    super();
    this.owner = owner;
  }

  /**
   * Adds a separator at the current selection in the menu tree.
   */
  @Override
  protected void perform()
  {
    owner.addItem(new SeparatorMenuItem());
  }
}
