/*
 * On each change notification, has the owner panel update its entries.
 */
package talvatra;

class RefreshListener6 implements ChangeListener11
{
  final TagBrowserModel2 owner;

  RefreshListener6(TagBrowserModel2 treePanel)
  {
    owner = treePanel;
  }

  @Override
  public void onChanged()
  {
    owner.updateEntries();
  }
}
