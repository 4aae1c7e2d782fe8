/*
 * Executor-side wrapper for one LimitedTaskQueue job. On start it returns at once if a newer job
 * has replaced it as the queue's current task. Otherwise it clears current, registers as running,
 * and runs the job with its own token. However the job ends, it unregisters and launches the
 * queue's pending task if one exists.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class QueuedTask2
implements NamedRunnable {
    private final ToggleFlag token;
    private final QueuedJob job;
    final LimitedTaskQueue queue;

    private QueuedTask2(LimitedTaskQueue queue, @NotNull QueuedJob job) {
        this.queue = queue;
        this.token = ToggleFlag.create(true);
        this.job = job;
    }

    @Override
    public String getName() {
        return this.job.getName();
    }

    @Override
    public void run() {
        Object object = this.queue.lock;
        synchronized (object) {
            // a newer task has been enqueued in the meantime
            if (this.queue.current != this) {
                return;
            }
            // Clearing current lets a later enqueue start fresh, and registering in listeners lets
            // enqueue and cancelAll cancel this task while it runs.
            this.queue.current = null;
            this.queue.listeners.add(this);
        }
        try {
            this.job.run(this.token);
        }
        catch (AbortException e) {
            object = this.queue.lock;
            synchronized (object) {
                this.queue.listeners.remove(this);
                if (this.queue.pendingNext != null) {
                    this.queue.executor.execute(this.queue.pendingNext);
                    this.queue.pendingNext = null;
                }
                return;
            }
        }
        catch (Throwable throwable) {
            Object object2 = this.queue.lock;
            synchronized (object2) {
                this.queue.listeners.remove(this);
                if (this.queue.pendingNext != null) {
                    this.queue.executor.execute(this.queue.pendingNext);
                    this.queue.pendingNext = null;
                }
            }
            throw throwable;
        }
        object = this.queue.lock;
        synchronized (object) {
            this.queue.listeners.remove(this);
            if (this.queue.pendingNext != null) {
                this.queue.executor.execute(this.queue.pendingNext);
                this.queue.pendingNext = null;
            }
        }
    }

    /**
     * Fires the token passed to the job; the task stays in listeners until its run ends.
     */
    public void cancel() {
        this.token.fire();
    }

    QueuedTask2(LimitedTaskQueue queue, QueuedJob queuedJob, QueueMarker queueMarker) {
        this(queue, queuedJob);
    }
}
