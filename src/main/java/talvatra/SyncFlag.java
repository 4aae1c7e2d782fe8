/*
 * A volatile boolean makes each write visible to other threads, but isSet followed by set is not
 * one atomic step.
 */
package talvatra;

/**
 * A thread-safe on/off flag shared between a UI thread and background tasks, for example "the
 * user cancelled authentication" or "a continuation is running".
 */
public final class SyncFlag {
    private volatile boolean set;

    public SyncFlag() {
    }

    public boolean isSet() {
        return set;
    }

    public void set() {
        set = true;
    }

    public void clear() {
        set = false;
    }
}
