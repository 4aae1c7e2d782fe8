/*
 * Runs queued changes one at a time, in arrival order, on the calling thread. The outermost
 * enqueue call drains the queue. A call made while the queue is draining, such as one from inside
 * a running change, only appends.
 */
package talvatra;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Applies copies between diff panes one after another. A change queued while another one is
 * being applied runs once that one is done, so a change never runs inside another. The direction
 * flag passed with a change is already captured by the change itself.
 */
public final class ChangeQueue {
    public static final ChangeQueue DEFAULT = new ChangeQueue();
    /**
     * The same object as DEFAULT.
     */
    public static final ChangeQueue INSTANCE = DEFAULT;

    private final Deque<Runnable> pending = new ArrayDeque<>();
    private boolean running;

    public void enqueue(boolean reversed, Runnable change) {
        pending.addLast(change);

        if (running) {
            return;
        }

        running = true;
        try {
            Runnable next;
            while ((next = pending.pollFirst()) != null) {
                next.run();
            }
        } finally {
            // Reset in finally, so after a change throws the next enqueue drains again. Changes
            // still queued behind the failed one wait until then.
            running = false;
        }
    }

    public void add(boolean toLeft, DeferredChange change) {
        enqueue(toLeft, change);
    }

    public void apply(boolean forward, ChunkTextReplacer chunk) {
        enqueue(forward, chunk);
    }
}
