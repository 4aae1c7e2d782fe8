/*
 * Checks that the thread serving a queue ends after the queue is disposed. One test disposes while
 * a task is running and the other disposes right after a submit. In both, the worker is found by
 * name among all live threads, joined with a timeout, and asserted dead.
 */
package talvatra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Disposing a queue, as a project window's shutdown does: queued items still run, and the worker
 * ends once the queue is empty.
 */
public class RunnableQueueTest {

    @Test
    public void disposeDuringATaskEndsTheWorker() throws Exception {
        // The worker is looked up by the name given here, so both tests rely on the queue's thread
        // carrying that name.
        final RunnableQueue queue = new RunnableQueue(null, "Task-Queue");
        final Thread worker = worker(queue);
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // The task signals that it has begun and then blocks until it is released, so dispose is
        // called while the worker is busy.
        queue.submit(() -> {
            started.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new BugException(e);
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        queue.dispose();
        release.countDown();
        // join returns after at most five seconds either way, and the isAlive check then fails if
        // the worker is still running.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void taskQueuedBeforeDisposeStillRuns() throws Exception {
        final RunnableQueue queue = new RunnableQueue(null, "Task-Queue");
        final Thread worker = worker(queue);
        // Waiting until the worker is parked in WAITING means it is idle before the submit, so
        // both calls below happen while it waits.
        while (worker.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        final CountDownLatch ran = new CountDownLatch(1);
        // The worker wakes only after both calls, as when dispose follows a submit at once.
        synchronized (queue) {
            queue.submit(ran::countDown);
            queue.dispose();
        }
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    private static Thread worker(RunnableQueue queue) {
        // Every live thread is scanned and the first one with a matching name is returned, so two
        // queues with the same name could not be told apart.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(queue.getName())) {
                return thread;
            }
        }
        // Fails the test, naming the queue, when no live thread carries that name.
        throw new AssertionError(queue.getName());
    }
}
