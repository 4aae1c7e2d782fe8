/*
 * Reduces ConfirmationCallback to run plus an optional cancel hook that subclasses override
 * instead of onCancel.
 */
package talvatra;

/**
 * A callback that runs once the check passed; a rejected check cancels it, which by default does
 * nothing.
 */
public abstract class SimpleCallback extends ConfirmationCallback {

    @Override
    public abstract void run();

    @Override
    public void onCancel() {
        cancel();
    }

    public void cancel() {
    }
}
