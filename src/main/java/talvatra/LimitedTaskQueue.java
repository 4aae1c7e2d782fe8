/*
 * Job queue in which each new job cancels every running job and replaces any waiting one, so that
 * only the latest job goes on. Running tasks register in listeners; when more than maxQueued are
 * running, the new task waits in pendingNext and the next QueuedTask2 to finish starts it. current
 * marks the newest task, so an older task that starts late returns without running. All shared
 * fields are guarded by lock.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class LimitedTaskQueue
implements JobQueue {
    final Object lock = new Object();
    final Set listeners = new HashSet();
    final Callbacks executor;
    private final int maxQueued;
    QueuedTask2 current;
    QueuedTask2 pendingNext;

    public LimitedTaskQueue(@NotNull Callbacks executor) {
        this(executor, Integer.MAX_VALUE);
    }

    public LimitedTaskQueue(@NotNull Callbacks executor, int maxQueued) {
        this.executor = executor;
        this.maxQueued = maxQueued;
    }

    @Override
    public void enqueue(@NotNull QueuedJob job) {
        QueuedTask2 newTask;
        Object object = this.lock;
        synchronized (object) {
            // Cancelling only fires tokens, so the running count checked below still includes
            // tasks just told to stop; they leave listeners only when their job returns.
            this.clearTasks();
            newTask = new QueuedTask2(this, job, null);
            this.current = newTask;
            // too many running tasks: start this one when a running task finishes
            if (this.listeners.size() > this.maxQueued) {
                this.pendingNext = newTask;
                return;
            }
        }
        this.executor.execute(newTask);
    }

    @Override
    public void cancelAll() {
        Object object = this.lock;
        synchronized (object) {
            this.clearTasks();
        }
    }

    private void clearTasks() {
        for (Object task : new ArrayList(this.listeners)) {
            ((QueuedTask2) task).cancel();
        }
        this.pendingNext = null;
    }
}
