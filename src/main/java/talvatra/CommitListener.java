package talvatra;

/**
 * Model refresh callback; asks the throttled job for a refresh.
 */
class CommitListener implements ActionCallback4 {
    final SummaryUpdater owner;

    CommitListener(final SummaryUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshJob.request();
    }
}
