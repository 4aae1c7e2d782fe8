package talvatra;

/**
 * The cancel side of a running job's progress: the job asks whether the user cancelled it and
 * switches whether cancelling is offered. It is a {@link CancelToken} under the names the job
 * classes use; implementations override one method of each group of equal names below.
 */
public interface ProgressCallback3 extends CancelToken {
    /** Never cancelled; switching cancelability has no effect. */
    ProgressCallback3 NONE = new ProgressCallback3() {
        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void setCancelable(boolean cancelable) {
        }
    };

    // isCancelled, isFired and isCanceled are one question.

    @Override
    default boolean isCancelled() {
        return isFired();
    }

    @Override
    default boolean isFired() {
        return isCanceled();
    }

    default boolean isCanceled() {
        return isCancelled();
    }

    // setCancelable, setCancelled, setCanceled and setPending are one switch.

    default void setCancelable(boolean cancelable) {
        setCancelled(cancelable);
    }

    default void setCancelled(boolean cancelable) {
        setCanceled(cancelable);
    }

    default void setCanceled(boolean cancelable) {
        setPending(cancelable);
    }

    @Override
    default void setPending(boolean cancelable) {
        setCancelable(cancelable);
    }

    default void setCancellable(boolean cancelable) {
        setCancelable(cancelable);
    }
}
