package talvatra;

/**
 * Update listener that ignores every path notification.
 */
class NoOpUpdateListener implements UpdateListener {
    final RevisionUpdateJob job;

    NoOpUpdateListener(RevisionUpdateJob job) {
        this.job = job;
    }

    @Override
    public void pathUpdated(LocalRoot targetPath, Depth3 newDepth, long oldRevision, boolean reference) {
    }
}
