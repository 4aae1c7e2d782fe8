/*
 * Keyboard action that copies the selected rows of its FilteredTable.
 */
package talvatra;

class CopyShortcut extends Action2
{
  final FilteredTable owner;

  CopyShortcut(final FilteredTable owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  protected void run()
  {
    this.owner.cleanupExpanded();
  }

}
