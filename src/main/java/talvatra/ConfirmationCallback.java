/*
 * Gives a check's outcome two entry points: onAccept only calls run and onReject only calls
 * onCancel, so subclasses override those two.
 */
package talvatra;

/**
 * Outcome of a check the user may have to confirm: accepting runs the action, rejecting calls
 * onCancel. Subclasses override whichever hooks they need; the others do nothing.
 */
public abstract class ConfirmationCallback {
    /**
     * The action to perform once the check passed.
     */
    public void run() {
    }

    public void onCancel() {
    }

    public void onAccept() {
        run();
    }

    public void onReject() {
        onCancel();
    }
}
