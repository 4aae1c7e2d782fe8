/*
 * Cancellation checkpoints for long jobs: each static check reads the callback's cancelled flag
 * and throws this exception when it is set, so the job unwinds from that step.
 * checkCancelled(callback) is the only real check; check, checkCanceled and throwIfCancelled just
 * call it, and the two-argument forms first pass a flag to the callback.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown by a job that stops because its progress callback reports cancellation. The static checks
 * are called between the steps of a job; a null callback is never cancelled.
 */
public class ProgressCancelledException extends CancelledException {
    public ProgressCancelledException() {
        super();
    }

    public static void checkCancelled(@Nullable CancelToken callback) throws ProgressCancelledException {
        // A null callback means the job cannot be cancelled, so nothing is thrown.
        if (callback != null && callback.isCancelled()) {
            throw new ProgressCancelledException();
        }
    }

    /**
     * First switches whether the job may be cancelled from now on, then checks.
     */
    public static void checkCancelled(@Nullable CancelToken callback, boolean cancelable) throws ProgressCancelledException {
        // setPending receives the flag before the cancelled state is read.
        setCancelEnabled(callback, cancelable);
        checkCancelled(callback);
    }

    public static void check(@Nullable CancelToken callback) throws ProgressCancelledException {
        checkCancelled(callback);
    }

    public static void check(@Nullable CancelToken callback, boolean cancelable) throws ProgressCancelledException {
        checkCancelled(callback, cancelable);
    }

    public static void checkCanceled(@Nullable CancelToken callback) throws ProgressCancelledException {
        checkCancelled(callback);
    }

    public static void throwIfCancelled(@Nullable CancelToken callback) throws ProgressCancelledException {
        checkCancelled(callback);
    }

    public static void setCancelEnabled(@Nullable CancelToken callback, boolean cancelable) {
        // With a null callback the flag is ignored.
        if (callback != null) {
            callback.setPending(cancelable);
        }
    }
}
