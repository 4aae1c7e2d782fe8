/*
 * Confirmation handler that, on affirm, runs a RollbackAction for the stored target and revision
 * under a title naming that revision.
 */
package talvatra;

final class RollbackTask extends OkCancelHandler {
    final LocalRoot target;
    final CopyFrom revision;
    final CommandRunner2 executor;

    RollbackTask(LocalRoot target, CopyFrom revision, CommandRunner2 executor) {
        this.target = target;
        this.revision = revision;
        this.executor = executor;
    }

    protected void onAffirm() {
        RollbackAction action = new RollbackAction(this.target, this.revision);
        RunContext options = RunContext.of("Rollback Revision " + this.revision.getRevision(), true);
        this.executor.execute(action, options);
    }
}
