/*
 * Reset to Defaults: rebuilds the panel's tree and available list from defaultMenu, while
 * currentMenu stays the commit target.
 */
package talvatra;

class ResetItemsAction extends Action2
{
  final MenuStructurePanel owner;

  ResetItemsAction(MenuStructurePanel owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  protected void perform()
  {
    owner.populateTree(owner.defaultMenu);
  }
}
