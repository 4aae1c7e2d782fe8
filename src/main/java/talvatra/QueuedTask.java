/*
 * Runs one ActionFactory on the queue's thread and reports back. It resets progress and builds an
 * EdtRunnable. It then always signals completion and updates the shared TransactionQueue state on
 * the SWT thread before it dispatches the built runnable.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

class QueuedTask implements Runnable {
    QueuedTask(TransactionQueue task, ActionFactory taskFactory) {
        this.owner = task;
        this.task = taskFactory;
    }

    @Override
    public void run() {
        this.owner.progress.setProgress(0L, 1L);
        EdtRunnable edtTask = null;

        try {
            // An AbortException leaves edtTask null, so nothing is dispatched. Any other exception
            // still runs the finally block, then propagates and skips dispatch.
            edtTask = this.task.create(this.owner.progress, this.owner.busyIndicator);
        } catch (AbortException x) {
            // cancelled: nothing to dispatch
        } finally {
            this.owner.busyIndicator.onCompleted();
            // runSync waits until the SWT thread has run this block, so the counter update happens
            // before dispatch.
            SwtThreads.runSync(() -> {
                --this.owner.pendingCount;
                if (this.owner.pendingCount == 0) {
                    this.owner.busyCounter.setBusy(false);
                }

                this.owner.progress.setProgress(1L, 1L);
                this.owner.owner.setEnabled(false);
            });
        }


        if (edtTask != null) {
            this.owner.resultHandler.dispatch(edtTask);
        }

    }

    final ActionFactory task;
    final TransactionQueue owner;
}
