/*
 * Supplies the root of the group shown last, or null before any group is shown.
 */
package talvatra;

class RootSupplier
  implements NodeSupplier
{
  RootSupplier(BugtraqPanel paramBugtraqPanel)
  {
    this.panel = paramBugtraqPanel;
  }

  @Override
  public LocalRoot getRoot()
  {
    return this.panel.rootNode;
  }

  final BugtraqPanel panel;
}
