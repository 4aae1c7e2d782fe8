/*
 * Runs when the rebuild dialog is confirmed. It reads the start revision and update flag from the
 * dialog and pairs the entry's URL with that revision in a CopyFrom. It then runs a
 * LogCacheUpdateTask under a progress dialog, using the client, window, owner and progress handler
 * held by the action.
 */
package talvatra;

class LogCacheRebuildRunnable extends OkCancelHandler
{
  final LogCacheRebuildDialog dialog;
  final BranchEntry entry;
  final LogCacheRebuildAction action;

  LogCacheRebuildRunnable(final LogCacheRebuildAction action, final LogCacheRebuildDialog dialog, final BranchEntry entry)
  {
    super();
    this.action = action;
    this.dialog = dialog;
    this.entry = entry;
  }

  @Override
  protected void onAffirm()
  {
    final long startRevision = this.dialog.getPath();
    final boolean updateCache = this.dialog.isUpdateCache();
    // The client context is taken from the workspace at confirmation time.
    final ClientContext2 context = this.action.workspace.getTarget();
    ProgressDialog.showWithResult(new LogCacheUpdateTask(new CopyFrom(this.entry.getUrl(), startRevision), context, this.action.svnClient, updateCache, this.action.window), this.action.owner, "Please wait", true, true, this.action.progressHandler, this.action.window);
  }
}
