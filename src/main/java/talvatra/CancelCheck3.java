package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown by a job that stops because its progress callback reports cancellation. The static checks
 * are called between the steps of a job; a null callback is never cancelled.
 */
public class CancelCheck3 extends CancelledException {
    public CancelCheck3() {
        super();
    }

    public static void checkCancelled(@Nullable ProgressCallback3 callback) throws CancelCheck3 {
        if (callback != null && callback.isCancelled()) {
            throw new CancelCheck3();
        }
    }

    /**
     * First switches whether the job may be cancelled from now on, then checks.
     */
    public static void checkCancelled(@Nullable ProgressCallback3 callback, boolean cancelable) throws CancelCheck3 {
        setCancelEnabled(callback, cancelable);
        checkCancelled(callback);
    }

    public static void check(@Nullable ProgressCallback3 callback) throws CancelCheck3 {
        checkCancelled(callback);
    }

    public static void check(@Nullable ProgressCallback3 callback, boolean cancelable) throws CancelCheck3 {
        checkCancelled(callback, cancelable);
    }

    public static void checkCanceled(@Nullable ProgressCallback3 callback) throws CancelCheck3 {
        checkCancelled(callback);
    }

    public static void throwIfCancelled(@Nullable ProgressCallback3 callback) throws CancelCheck3 {
        checkCancelled(callback);
    }

    public static void setCancelEnabled(@Nullable ProgressCallback3 callback, boolean cancelable) {
        if (callback != null) {
            callback.setPending(cancelable);
        }
    }
}
