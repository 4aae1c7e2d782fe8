/*
 * Confirmation handler for the dialog opened by MergeRevisionAction: when the user affirms, it
 * reads the dialog's choices, builds an AnnotateCommand for the entry's URL at its revision and
 * passes it to the action's consumer.
 */
package talvatra;

class MergeRevisionTask extends OkCancelHandler {
  final LogItem entry;
  final AnnotateView task;
  final LogSelection selection;
  final LogOperationContext context;
  final MergeRevisionAction owner;

  MergeRevisionTask(MergeRevisionAction owner, LogItem entry, AnnotateView dlg, LogSelection selection, LogOperationContext context) {
    super();
    this.owner = owner;
    this.entry = entry;
    this.task = dlg;
    this.selection = selection;
    this.context = context;
  }

  @Override
  protected void onAffirm() {
    final RepoUrl url = this.entry.getPath();
    // The revision number from LogAnchor is boxed into a Long for RepositoryTarget.of.
    final Long revision = new Long(LogAnchor.getRevisionNumber(this.entry));
    final LogQuery path = this.task.getPath();
    final boolean forceText = this.task.isForceText();
    final boolean blameAllRevisions = this.task.isBlameAllRevisions();
    final AnnotateCommand operation = new AnnotateCommand(RepositoryTarget.of(url, revision), path, forceText, blameAllRevisions,
        this.selection.getTarget(), this.context, this.owner.options);
    this.owner.consumer.accept(operation);
  }
}
