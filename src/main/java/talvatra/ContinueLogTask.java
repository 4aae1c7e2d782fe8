/*
 * Decides, on each repaint or change of the log table, whether to queue a LogContinueAction that
 * loads older log entries. It acts only when the view is scrolled near its bottom and no
 * continuation is running yet.
 */
package talvatra;

final class ContinueLogTask
        implements Updatable {
    final LogPanelController view;
    final SyncFlag busy;
    final LogTarget context;
    final RepositoryLogCache client;
    final ChangeListModel logModel;
    final ClientContext2 workingCopy;
    final DialogDisplayer shell;
    final JobQueue sink;

    ContinueLogTask(LogPanelController view, SyncFlag busy, LogTarget context, RepositoryLogCache client, ChangeListModel logModel, ClientContext2 workingCopy, DialogDisplayer shell, JobQueue sink) {
        this.view = view;
        this.busy = busy;
        this.context = context;
        this.client = client;
        this.logModel = logModel;
        this.workingCopy = workingCopy;
        this.shell = shell;
        this.sink = sink;
    }

    @Override
    public void run() {
        if (!LogContinueAction.isNearBottom(this.view)) {
            return;
        }

        if (this.busy.isSet()) {
            return;
        }

        // The flag is set before enqueuing so that later paints queue no second job; the queued
        // job clears it when it finishes.
        this.busy.set();
        LogContinueAction action = new LogContinueAction(this.context, this.client, this.view, this.logModel, this.busy, this.workingCopy, this.shell, null);
        this.sink.enqueue(action);
    }
}
