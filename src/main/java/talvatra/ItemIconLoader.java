/*
 * A selection action that resolves each log item to a location through the item provider. Items
 * the provider has no entry info for resolve to null.
 */
package talvatra;

class ItemIconLoader extends AbstractSelectionAction
{
  final TransactionItemProvider items;
  final ProjectRefreshTask task;

  ItemIconLoader( ProjectRefreshTask task, ProjectState p, ProjectWorkspace settings, TransactionItemProvider items )
  {
    super( p, settings );
    this.task = task;
    this.items = items;
  }

  @Override
  protected LocalRoot resolveItem( Object node )
  {
    PathRevision info = items.findEntryInfo( (LogItem) node );
    if( info == null ) {
      return null;
    }
    return info.getLocation();
  }
}
