/*
 * Table refresh listener that calls request on the owning SummaryUpdater's refresh job, where the
 * change listener calls runNow instead.
 */
package talvatra;

class CommitListener implements TableRefreshListener {
    final SummaryUpdater owner;

    CommitListener(final SummaryUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshJob.request();
    }
}
