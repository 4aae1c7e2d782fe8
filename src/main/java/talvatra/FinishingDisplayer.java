/*
 * A dialog displayer that shows nothing itself: it forwards shell and modality queries to a
 * delegate set by attach, and turns every dialog registration into a call to the owner's finish.
 * The explicit null checks throw IllegalArgumentException with the same message, naming argument
 * 0, in every method.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;

/**
 * Displayer that hosts no dialogs itself. Any attempt to register one finishes the owner instead.
 */
final class FinishingDisplayer implements DialogDisplayer {
    private final Finisher owner;
    /**
     * Not final: null until attach, and replaced on each further attach call.
     */
    private DialogDisplayer delegate;

    public FinishingDisplayer(Finisher owner) {
        if (owner == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        this.owner = owner;
    }

    @Override
    public Shell getShell() {
        // Null until attach has been called.
        return this.delegate != null ? this.delegate.getShell() : null;
    }

    @Override
    public boolean isModal() {
        // False until a delegate is set.
        return this.delegate != null && this.delegate.isModal();
    }

    @Override
    public boolean registerDialog(final BaseDialog dialogs) {
        // The null check runs before finish, so a null dialog leaves the owner running.
        if (dialogs == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        // The dialog is never kept. Registering only finishes the owner, and the result is always
        // true.
        owner.finish();
        return true;
    }

    @Override
    public void unregisterDialog(BaseDialog dialogs) {
        // Nothing was kept, so there is nothing to remove; only the argument is checked.
        if (dialogs == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    public void attach(OperationDialog dlg) {
        if (dlg == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        // From here on, shell and modality come from the dialog's event handler.
        this.delegate = dlg.getEventHandler();
    }
}
