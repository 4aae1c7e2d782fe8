package talvatra;

class ObfuscateLogCacheRunnable extends OkCancelHandler
{
  final ObfuscateLogCacheDialog dialog;
  final DialogDisplayer window;
  final ObfuscateLogCacheAction action;

  ObfuscateLogCacheRunnable(final ObfuscateLogCacheAction action, final ObfuscateLogCacheDialog dialog, final DialogDisplayer window)
  {
    super();
    this.action = action;
    this.dialog = dialog;
    this.window = window;
  }

  @Override
  protected void onAffirm()
  {
    final BranchEntry entry = this.dialog.getPath();
    // The dialog sets the entry in performOk before this runs, so a null here means that step did
    // not happen.
    Log2.requireNonNull(entry);
    this.action.selectionContext.getCommandRunner().execute(new ObfuscateLogCacheTask(entry.getUrl(), this.dialog.getOutputFile(), this.dialog.getMappingFile(), this.action.selectionContext.getClientContext(), this.action.svnClient, this.window));
  }
}
