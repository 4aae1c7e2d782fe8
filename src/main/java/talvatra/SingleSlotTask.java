/*
 * Runs one SingleSlotExecutor job and then hands the slot on. On every exit path it either empties
 * the slot or creates and starts a task for the pending job. Example: while A runs, enqueue of B
 * cancels A and parks B; when A's job returns or aborts, B becomes current and is executed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SingleSlotTask
implements Runnable {
    private final ToggleFlag token;
    private final QueuedJob job;
    final SingleSlotExecutor owner;

    private SingleSlotTask(SingleSlotExecutor owner, @NotNull QueuedJob job) {
        this.owner = owner;
        this.token = ToggleFlag.create(true);
        this.job = job;
    }

    @Override
    public void run() {
        SingleSlotExecutor singleSlotExecutor = this.owner;
        synchronized (singleSlotExecutor) {
            // The slot must still name this task, since enqueue and cancelAll only cancel a
            // running current task and never replace it.
            Log2.assertTrue(this.owner.current == this);
        }
        try {
            // A task cancelled before it started, for instance by cancelAll while it waited in the
            // executor, aborts here without running its job and still passes the slot on.
            AbortException.throwIfAborted(this.token);
            this.job.run(this.token);
        }
        catch (AbortException e) {
            singleSlotExecutor = this.owner;
            synchronized (singleSlotExecutor) {
                Log2.assertTrue(this.owner.current == this);
                if (this.owner.pending == null) {
                    this.owner.current = null;
                } else {
                    this.owner.current = new SingleSlotTask(this.owner, this.owner.pending);
                    this.owner.pending = null;
                    this.owner.executor.execute(this.owner.current);
                }
                return;
            }
        }
        catch (Throwable throwable) {
            SingleSlotExecutor singleSlotExecutor2 = this.owner;
            synchronized (singleSlotExecutor2) {
                Log2.assertTrue(this.owner.current == this);
                if (this.owner.pending == null) {
                    this.owner.current = null;
                } else {
                    this.owner.current = new SingleSlotTask(this.owner, this.owner.pending);
                    this.owner.pending = null;
                    this.owner.executor.execute(this.owner.current);
                }
            }
            throw throwable;
        }
        singleSlotExecutor = this.owner;
        synchronized (singleSlotExecutor) {
            Log2.assertTrue(this.owner.current == this);
            if (this.owner.pending == null) {
                this.owner.current = null;
            } else {
                this.owner.current = new SingleSlotTask(this.owner, this.owner.pending);
                this.owner.pending = null;
                this.owner.executor.execute(this.owner.current);
            }
        }
    }

    /**
     * Logs a stack trace at debug level to show the caller, then fires the token that run checks
     * before starting and passes to the job.
     */
    public void cancel() {
        if (SingleSlotExecutor.LOG.isDebugEnabled()) {
            SingleSlotExecutor.LOG.debug("Stopping", new Exception());
        }
        this.token.fire();
    }

    SingleSlotTask(SingleSlotExecutor singleSlotExecutor, QueuedJob queuedJob, SingleSlotMarker singleSlotMarker) {
        this(singleSlotExecutor, queuedJob);
    }
}
