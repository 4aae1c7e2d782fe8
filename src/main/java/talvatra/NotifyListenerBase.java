/*
 * The final onFinished is turned into the abstract onFinish. Subclasses must implement onFinish
 * and cannot override onFinished itself.
 */
package talvatra;

/**
 * Base for notifiers that act on the client's notifications and on the end of the client call;
 * commit events are ignored. {@link #onFinish()} is called when the call has finished.
 */
public abstract class NotifyListenerBase extends NoOpNotifyListener {
    protected NotifyListenerBase() {
    }

    public abstract void onFinish();

    @Override
    public final void onFinished() {
        onFinish();
    }
}
