/*
 * On OK, asks the dialog for a copy operation using the selection's client context and an item
 * root labelled "Copy URL-URL", then submits it to the selection's runner; the dialog's
 * performOk() must already have stored its values.
 */
package talvatra;

class CopyFromRepositoryJob extends OkCancelHandler {
    final CopyFromRepositoryDialog dialog;
    final DialogDisplayer monitor;
    final CopyFromRepositoryAction action;

    CopyFromRepositoryJob(CopyFromRepositoryAction action, CopyFromRepositoryDialog dialog, DialogDisplayer monitor) {
        this.action = action;
        this.dialog = dialog;
        this.monitor = monitor;
    }

    @Override
    protected void onAffirm() {
        CopyFromRepositoryOperation operation = dialog.createOperation(this.action.selection.getClientContext(), this.action.selection.getItemRoot(RunContext.of("Copy URL-URL")), this.monitor);
        this.action.selection.getRunner().submit(operation);
    }
}
