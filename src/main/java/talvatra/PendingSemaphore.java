/*
 * Wraps one count on a shared CounterLock: construction takes the count and release() gives it
 * back. release(long) only records a sequence number for later reading.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A trigger that a file monitor waits on: creating it takes one count of the trigger's lock, and
 * {@link #release()} gives it back once the events up to the triggering change were dispatched.
 * {@link #release(long)} records the sequence number of the change that fired it.
 */
public final class PendingSemaphore {
    @NotNull
    private final CounterLock trigger;
    /**
     * Volatile, so a number recorded on one thread is seen by getSequenceNumber on another. It
     * reads 0 until release(long) is called.
     */
    private volatile long sequenceNumber;

    @NotNull
    public static PendingSemaphore of(@NotNull CounterLock trigger) {
        return new PendingSemaphore(trigger);
    }

    private PendingSemaphore(@NotNull CounterLock trigger) {
        this.trigger = trigger;
        trigger.increment();
    }

    /**
     * Marks the semaphore as fired by the change with the given sequence number.
     */
    public void release(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Gives the count back to the trigger, waking its waiter when it reaches zero.
     */
    public void release() {
        // Each call decrements once, so calling it more than once per instance gives back more
        // counts than construction took.
        trigger.decrement();
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public String toString() {
        return "PendingSemaphore[" + trigger + ", seq=" + sequenceNumber + "]";
    }
}
