/*
 * Confirmation handler that runs the wrapped removal runnable when the dialog is affirmed.
 */
package talvatra;

class ConfirmRunnable extends OkCancelHandler {

    final Runnable runnable;
    final BranchSelectionDialog dialog;

    ConfirmRunnable(BranchSelectionDialog dialog, Runnable runnable) {
        this.dialog = dialog;
        this.runnable = runnable;
    }

    @Override
    protected void onAffirm() {
        runnable.run();
    }

}
