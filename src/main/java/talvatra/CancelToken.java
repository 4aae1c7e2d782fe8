package talvatra;

/**
 * Lets a job find out whether the user cancelled it. While pending, the job accepts a cancel
 * request; a cancel request turns the token into the fired state.
 */
public interface CancelToken {
    /** A token that can never be cancelled. */
    CancelToken NONE = ToggleFlag.createDisabled();

    boolean isFired();

    /** Sets whether the running job accepts cancelling from now on. */
    void setPending(boolean pending);

    default boolean isCancelled() {
        return isFired();
    }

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
}
