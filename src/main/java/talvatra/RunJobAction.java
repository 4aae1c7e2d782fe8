/*
 * On confirmation, makes the DeleteDialog carry out its delete against the operation's project
 * workspace.
 */
package talvatra;

class RunJobAction extends OkCancelHandler {
    final DeleteDialog job;
    final RepositoryBrowseOperation operation;

    RunJobAction(RepositoryBrowseOperation operation, DeleteDialog job) {
        this.operation = operation;
        this.job = job;
    }

    @Override
    protected void onAffirm() {
        this.job.performDelete(this.operation.jobSource);
    }
}
