/*
 * A listener that forwards both refresh and change notifications to the owning
 * ProjectRefreshTask's refresh.
 */
package talvatra;

class RefreshCallback implements Refreshable, ChangeListener10
{
  final ProjectRefreshTask task;

  RefreshCallback( ProjectRefreshTask task )
  {
    this.task = task;
  }

  @Override
  public void refreshState()
  {
    task.refresh();
  }

  @Override
  public void onChange()
  {
    refreshState();
  }
}
