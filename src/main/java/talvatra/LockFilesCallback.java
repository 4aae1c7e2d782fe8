/*
 * Connects the lock dialog to the lock command. On OK it collects the selected paths and hands
 * them, the dialog values and the left view to LockAction, run through RefreshingCommand under the
 * status title "Lock".
 */
package talvatra;

/**
 * Runs LockAction on the selected paths with the values LockDialog captured in performOk. The
 * steal-locks option becomes the breakLocks argument.
 */
class LockFilesCallback extends OkCancelHandler
{
  final LockDialog dialog;
  final ListTargets targets;
  final LockFilesAction action;

  LockFilesCallback( final LockFilesAction action, final LockDialog dialog, final ListTargets targets )
  {
    this.action = action;
    this.dialog = dialog;
    this.targets = targets;
  }

  @Override
  protected void onAffirm()
  {
    final String comment = dialog.getComment();
    final boolean breakLocks = dialog.isStealLocks();
    final boolean updateToHead = dialog.isUpdateToHead();

    // Paths are gathered with the same collectPaths flags as the keyword and needs-lock actions,
    // at the moment OK is pressed rather than when the dialog opened.
    final LockAction command = new LockAction( NodeUtil.collectPaths( targets.getItems(), false, true ),
                                               comment,
                                               breakLocks,
                                               updateToHead,
                                               action.context,
                                               action.context.getLeftView() );

    RefreshingCommand.run( action.context, command, StatusChangeRecorder.ofTitle( "Lock" ) );
  }
}
