package talvatra;

import org.eclipse.swt.widgets.Shell;

/**
 * Shows the dialogs of a command-server session. Dialogs are parented to the session's operation
 * dialog once one is attached; showing a dialog first finishes the finisher, so the client that
 * sent the command is released before the user is asked anything.
 */
final class FinishingDisplayer implements DialogDisplayer {
    private final Finisher finisher;
    private OperationDialog dialog;

    FinishingDisplayer(Finisher finisher) {
        this.finisher = finisher;
    }

    void attach(OperationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Shell getShell() {
        return this.dialog != null ? this.dialog.getShell() : null;
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public boolean registerDialog(BaseDialog dialog) {
        this.finisher.finish();
        return true;
    }

    @Override
    public void unregisterDialog(BaseDialog dialog) {
    }
}
