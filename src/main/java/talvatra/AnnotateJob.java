/*
 * Confirm handler for the annotate dialog: on OK it reads the dialog's choices, builds an
 * operation context from the owning action's services and schedules a BlameOperation for the
 * selected entry.
 */
package talvatra;

class AnnotateJob extends OkCancelHandler {

  final AnnotateView view;
  final StatusEntry2 revision;
  final DialogDisplayer progress;
  final AnnotateAction action;

  AnnotateJob(final AnnotateAction action, final AnnotateView view, final StatusEntry2 revision,
    final DialogDisplayer progress) {
    this.action = action;
    this.view = view;
    this.revision = revision;
    this.progress = progress;
  }

  @Override
  protected void onAffirm() {
    // The dialog captures these values in performOk, so they are read here after the dialog has
    // closed.
    final LogQuery query = view.getPath();
    final boolean forceText = view.isForceText();
    final boolean blameAll = view.isBlameAllRevisions();

    final LogOperationContext operationContext =
      LogOperationContext.create(action.context, action.context::getLocatorConfig, action.workspace.getParentFrame(),
        action.host, action.chooserContext, action.editorFactory, action.svnProvider, action.settings,
        action.preferences);

    // The blame targets the entry's local root, not the status entry itself.
    final BlameOperation operation = new BlameOperation(revision.getEntry(), query, forceText, blameAll, operationContext, progress);

    SimpleOperationCommand.schedule(action.context, operation);
  }
}
