/*
 * Maps a dialog's closing option to one of two callbacks. The affirmed case goes through the
 * forwarding chain onAffirm, then run, then execute, so any one of the three can be overridden.
 */
package talvatra;

/**
 * Receives the option a confirmation was closed with: the OK code (2) affirms, every other code
 * cancels. Subclasses override {@link #onAffirm()} or, equally, {@link #run()} or {@link #execute()}
 * for the affirmed case, and {@link #onCancel()} for the other.
 */
public abstract class AbstractRunnable implements DialogOptionHandler {

    @Override
    public void handleOption(int option) {
        // Only 2 affirms; every other value, including unknown codes, goes to onCancel.
        if (option == 2) {
            onAffirm();
        } else {
            onCancel();
        }
    }

    protected void onAffirm() {
        run();
    }

    protected void run() {
        execute();
    }

    /** The affirmed work when neither {@link #onAffirm()} nor {@link #run()} is overridden. */
    protected void execute() {
    }

    protected void onCancel() {
    }
}
