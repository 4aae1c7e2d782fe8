/*
 * Revision recorder for an update operation that discards every record call it receives.
 */
package talvatra;

class NoOpUpdateListener implements RevisionRecorder {
    final RevisionUpdateJob job;

    NoOpUpdateListener(RevisionUpdateJob job) {
        this.job = job;
    }

    @Override
    public void record(LocalRoot targetPath, Depth3 newDepth, long oldRevision, boolean reference) {
    }
}
