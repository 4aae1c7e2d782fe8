/*
 * Job queue that runs at most one task at a time. enqueue starts a job when the slot is free;
 * otherwise it cancels the running task and parks the job as pending, replacing any earlier
 * pending job. The finishing SingleSlotTask moves pending into the slot and starts it, and
 * cancelAll drops pending. All of this synchronizes on the executor.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class SingleSlotExecutor
implements JobQueue {
    static final Logger2 LOG = Loggers.getLogger("q.runnableExecutor.waiting");
    final Callbacks executor;
    SingleSlotTask current;
    QueuedJob pending;

    public SingleSlotExecutor(@NotNull Callbacks executor) {
        this.executor = executor;
    }

    @Override
    public void enqueue(@NotNull QueuedJob job) {
        SingleSlotExecutor singleSlotExecutor = this;
        synchronized (singleSlotExecutor) {
            if (this.current != null) {
                this.current.cancel();
                this.pending = job;
                return;
            }
            this.current = new SingleSlotTask(this, job, null);
            this.executor.execute(this.current);
        }
    }

    @Override
    public void cancelAll() {
        SingleSlotExecutor singleSlotExecutor = this;
        synchronized (singleSlotExecutor) {
            if (this.current != null) {
                this.current.cancel();
            }
            this.pending = null;
        }
    }
}
