/*
 * Defines two rings of default methods: a query ring of isCancelled, isFired and isCanceled, and a
 * switch ring through setPending. Each extra setter feeds setPending and so reaches whichever
 * switch method the implementation overrides.
 */
package talvatra;

/**
 * The cancel side of a running job's progress: the job asks whether the user cancelled it and
 * switches whether cancelling is offered. While cancelling is offered, a cancel request fires it.
 * The job classes use several names for each of the two; implementations override one method of
 * each group of equal names below.
 */
public interface CancelToken {
    /** Never cancelled; switching cancelability has no effect. */
    CancelToken NONE = new CancelToken() {
        // Overrides one method of each ring, which stops both rings from calling round forever.
        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void setCancelable(boolean cancelable) {
        }
    };

    // isCancelled, isFired and isCanceled are one question.

    default boolean isCancelled() {
        // An implementation that overrides none of the three loops here until StackOverflowError.
        return isFired();
    }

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

    default void setPending(boolean cancelable) {
        setCancelable(cancelable);
    }

    /**
     * setActive, setBusy, setIndeterminate, setInterruptible and setRunning all pass their value
     * into the switch ring unchanged, e.g. setBusy(true) ends at the implementation's override
     * with true.
     */
    default void setActive(boolean active) {
        setPending(active);
    }

    default void setBusy(boolean busy) {
        setPending(busy);
    }

    default void setIndeterminate(boolean indeterminate) {
        setPending(indeterminate);
    }

    default void setInterruptible(boolean interruptible) {
        setPending(interruptible);
    }

    default void setRunning(boolean running) {
        setPending(running);
    }

    default void setCancellable(boolean cancelable) {
        setCancelable(cancelable);
    }
}
