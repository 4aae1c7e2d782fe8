/*
 * Confirmation handler for the remove dialog. On affirm it builds a SortedPathsOperation from the
 * URLs, the dialog's getPath value and the repository target, wraps it through the model's
 * createProvider, and passes the result to the action's executor.
 */
package talvatra;

import java.util.List;

class RemoveTask extends OkCancelHandler {
  final List urls;
  final CommitMessagePanel dialog;
  final RemoveBranchesAction action;

  RemoveTask(RemoveBranchesAction action, List urls, CommitMessagePanel dialog) {
    this.action = action;
    this.urls = urls;
    this.dialog = dialog;
  }

  @Override
  protected void onAffirm() {
    SortedPathsOperation operation = new SortedPathsOperation(this.urls, this.dialog.getPath(), this.action.repository.getTarget(), this.action.progress);
    ActionFactory task = this.action.model.createProvider(operation);
    this.action.executor.accept(task);
  }
}
