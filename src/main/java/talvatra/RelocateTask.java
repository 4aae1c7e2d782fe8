/*
 * OK handler for the relocate dialog. On affirm it builds a RelocateCommand2 from the old URL to
 * the dialog's parsed URL and passes along the layout the owning action finds for the old URL. It
 * then runs the command through RefreshingCommand under the name "Relocate".
 */
package talvatra;

class RelocateTask extends OkCancelHandler {
  final RelocateDialog dialog;
  final FileNode2 entry;
  final RepoUrl oldUrl;
  final RelocateHistory history;

  final RelocateAction owner;

  RelocateTask(RelocateAction action, RelocateDialog dialog, FileNode2 entry, RepoUrl oldUrl, RelocateHistory history) {
    super();
    owner = action;
    this.dialog = dialog;
    this.entry = entry;
    this.oldUrl = oldUrl;
    this.history = history;
  }

  @Override
  protected void onAffirm() {
    RepoUrl selectedUrl = dialog.getSelectedUrl();
    CommandExecutor command = new RelocateCommand2(entry.getLocalRoot(), oldUrl, selectedUrl, history, owner.repository.findLayout(oldUrl, true));
    RefreshingCommand.run(owner.context, command, RunContext.create("Relocate"));
  }
}
