/*
 * Confirmation handler for the item dialog. On affirm it asks the dialog for its operation and
 * runs it through RefreshingCommand under the controller's Copy or Move title.
 */
package talvatra;

class ItemDialogCallback extends OkCancelHandler {
    final ActionContext selection;
    final CopyMoveDialogBase dialog;
    final CopyMoveController controller;

    ItemDialogCallback(CopyMoveController controller, ActionContext selection, CopyMoveDialogBase dialog) {
        this.controller = controller;
        this.selection = selection;
        this.dialog = dialog;
    }

    @Override
    protected void onAffirm() {
        RefreshingCommand.run(this.selection, this.dialog.createOperation(), this.controller.getActionTitle());
    }
}
