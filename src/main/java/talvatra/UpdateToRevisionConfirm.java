/*
 * Holds the log selection, path revision, options and target revision of an update to a revision.
 * On confirmation it hands itself to a RevisionUpdateJob, which runs through the selection's
 * change set.
 */
package talvatra;

/**
 * Confirmation callback. It starts the update only after the user agrees.
 */
class UpdateToRevisionConfirm extends OkCancelHandler {
    final LogSelection selection;

    final PathRevision task;

    final UpdateOptions2 revisionInput;

    final long revision;

    final UpdateToRevisionAction owner;

    UpdateToRevisionConfirm(UpdateToRevisionAction owner, LogSelection selection, PathRevision task, UpdateOptions2 revisionInput,
                long revision) {
        super();
        this.owner = owner;
        this.selection = selection;
        this.task = task;
        this.revisionInput = revisionInput;
        this.revision = revision;
    }

    @Override
    protected void onAffirm() {
        LogOperationContext context = this.selection.getRepositoryContext();

        // Runs through the change set with a label that includes the target revision.
        context.getChangeSet().execute(new RevisionUpdateJob(this),
                RunContext.create("Update to Revision " + this.revision, true));
    }
}
