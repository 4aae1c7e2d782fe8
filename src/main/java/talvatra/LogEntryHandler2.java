/*
 * Receives log entries during a continuation and adds each one older than the anchor to the shared
 * list. It prompts the fetch task so the table catches up, and stops the fetch by throwing
 * CancelledException.
 */
package talvatra;

import java.util.List;
import lombok.SneakyThrows;

class LogEntryHandler2
        extends AbstractLogTreeBuilder {
    private int counter = 0;
    final CancelToken monitor;
    final ThrottledTask task;
    final boolean[] moreAvailable;
    final LogTreeBuilder collector;
    final LogAnchor anchor;
    final List results;
    final LogContinueAction owner;

    LogEntryHandler2(LogContinueAction owner, RepoUrl url, CancelToken monitor, ThrottledTask task, boolean[] moreAvailable, LogTreeBuilder collector, LogAnchor anchor, List results) {
        super(url);
        this.owner = owner;
        this.monitor = monitor;
        this.task = task;
        this.moreAvailable = moreAvailable;
        this.collector = collector;
        this.anchor = anchor;
        this.results = results;
    }

    @SneakyThrows
    @Override
    protected void onEntry(LogEntry3 entry) {
        if (this.monitor.isCancelled()) {
            throw new CancelledException();
        }

        // The post-increment fires on every 102nd entry: the check sees 101, pushes the list and,
        // if the filled flag is already set, ends the fetch.
        if (this.counter++ > 100) {
            this.counter = 0;
            this.task.scheduleRun();
            if (this.moreAvailable[0]) {
                throw new CancelledException();
            }
        }

        // The builder receives every entry, including those skipped just below.
        this.collector.setRoot(entry);
        if (entry.getRevision() >= this.anchor.getDate().getRevision()) {
            return;
        }

        if (this.owner.view.getTreeView().isDisposed()) {
            throw new CancelledException();
        }

        // Locked on the same list as LogFetchTask, which copies it into the model.
        synchronized (this.results) {
            this.results.add(this.collector.getRoot());
        }

        this.task.request();
    }
}
