/*
 * Records a change at a given revision in the local model of an updated root, when one is found.
 * If the update used infinite depth, it also stores the root in the state cache.
 */
package talvatra;

public final class StatusRevisionRecorder implements RevisionRecorder {
    private final RepositoryManager repositories;
    private final StateCacheClient refresher;

    public StatusRevisionRecorder(RepositoryManager repositoryManager, StateCacheClient cacheRefresher) {
        this.repositories = repositoryManager;
        this.refresher = cacheRefresher;
    }

    @Override
    public void record(LocalRoot destPathe, Depth3 depth, long revision, boolean headRevision) {
        // The model is looked up by the root in the repositories' drive applicabilities; roots
        // with no model are skipped without recording anything.
        LocalModel model = (
            Assertions.requireNonNull(repositories.getDriveApplicabilities())
        ).findByDrive(destPathe);
        if (model == null) {
            return;
        }
        // The change always covers the whole tree under the root at infinite depth, whatever depth
        // the update used. ContentChange2.UNCHANGED is passed only for head updates, and null
        // otherwise.
        model.recordChange(
            revision,
            new PathScope(destPathe.getPath(), Depth3.INFINITY),
            !headRevision ? null : ContentChange2.UNCHANGED
        );
        // Only updates with infinite depth refresh the state cache entry; shallower ones record
        // the change alone.
        if (depth == Depth3.INFINITY) {
            refresher.store(destPathe.toFile(), true, false);
        }
    }
}
