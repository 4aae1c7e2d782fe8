/*
 * Gathers issue batches into one shared list, trims it to the issue limit, publishes each
 * intermediate list to the model, and aborts with LoadCancelledException once the loader is
 * disposed.
 */
package talvatra;

import java.util.List;

class IssueBatchCollector implements IssueConsumer {
    final List collected;
    final boolean loadAll;
    final IssueLoaderThread loader;

    IssueBatchCollector(IssueLoaderThread loader, List collected, boolean loadAll) {
        this.loader = loader;
        this.collected = collected;
        this.loadAll = loadAll;
    }

    @Override
    public boolean processIssues(List batch) throws LoadCancelledException {
        this.collected.addAll(batch);
        // cut the list down to the issue limit unless everything is requested
        if(this.collected.size() > IssueLoaderThread.ISSUE_LIMIT && !this.loadAll) {
            this.collected.subList(IssueLoaderThread.ISSUE_LIMIT, this.collected.size()).clear();
        }

        // The model copies the list, so later appends and trims here do not change what it holds.
        this.loader.owner.setIssues(this.collected);
        synchronized(this.loader.lock) {
            if(this.loader.disposed) {
                throw new LoadCancelledException();
            } else {
                // Without loadAll this is false once the limit is reached, so the example above
                // returns false since 250 < 250 fails.
                return this.loadAll || this.collected.size() < IssueLoaderThread.ISSUE_LIMIT;
            }
        }
    }
}
