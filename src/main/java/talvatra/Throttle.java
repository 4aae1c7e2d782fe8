/*
 * Counts pauses per level in one array guarded by the object's monitor, so pause, resume, isPaused
 * and await all synchronize on the same lock.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Lets running jobs be held while other work takes precedence. Each of the levels can be paused
 * by several callers; a level runs again once every pause is resumed. Jobs call await between
 * their steps, which blocks while any level is paused.
 */
public final class Throttle {
    /**
     * pauses[level] holds the pauses of that level not yet resumed; valid levels run from 0 to
     * levels minus 1.
     */
    private final int[] pauses;

    public Throttle(int levels) {
        this.pauses = new int[levels];
    }

    public synchronized void pause(int level) {
        this.pauses[level]++;
    }

    /**
     * Every resume must follow a pause of the same level.
     */
    public synchronized void resume(int level) {
        Log2.assertTrue(this.pauses[level] > 0);
        this.pauses[level]--;
        // Waiters are woken only once every level is back at zero. Example: after pause(0),
        // pause(0) and pause(1), the first resume(0) wakes nobody, and the last of the three
        // resumes calls notifyAll.
        if (!isPaused()) {
            notifyAll();
        }
    }

    public synchronized boolean isPaused() {
        for (int pause : this.pauses) {
            if (pause > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks while paused; returns early when the job is cancelled or the thread interrupted.
     */
    public synchronized void await(@Nullable CancelToken cancel) {
        while (isPaused() && (cancel == null || !cancel.isCancelled())) {
            try {
                // The 100 ms timeout lets a cancelled token end the wait even when nothing calls
                // notifyAll.
                wait(100);
            } catch (InterruptedException e) {
                // Catching the exception cleared the interrupt flag, so it is set again before
                // returning.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
