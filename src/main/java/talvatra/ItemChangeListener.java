/*
 * Callback registered on the revision table as its change listener; it calls runNow on the summary
 * job, so the summary is recounted at once.
 */
package talvatra;

class ItemChangeListener implements DisposeCallback {
    final SummaryUpdater owner;

    ItemChangeListener(final SummaryUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshJob.runNow();
    }
}
