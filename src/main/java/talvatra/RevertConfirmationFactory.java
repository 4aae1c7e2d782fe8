/*
 * Builds the yes/no confirmation that RevertActionPlugin.execute shows for selections that are not
 * file-only, stating how many roots are selected, and calls markForceActive on it before returning
 * it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RevertConfirmationFactory implements ResultFactory {
  final FileStatusCache request;
  final RevertActionPlugin action;
  
  RevertConfirmationFactory(RevertActionPlugin revertActionPlugin, FileStatusCache request) {
    this.action = revertActionPlugin;
    this.request = request;
  }

  @Override
  @NotNull
  public BaseDialog create(@NotNull DialogDisplayer displayer) {
    TimedConfirmDialog dialog = new TimedConfirmDialog(
            RevertStrings.getRevertLabel(),
            RevertStrings.getConfirmMessage(request.getRoots().size()),
            RevertStrings.getKeepModificationsHint(),
            RevertStrings.getActionName(),
            true,
            null,
            displayer);
    dialog.markForceActive();
    return dialog;
  }
}
