/*
 * Confirmation handler for the non-empty-location warning: on affirm it passes the chosen
 * repository node and the continuation to WorkspacePanel.confirmRun, which then runs the
 * trunk-path check.
 */
package talvatra;

/*package*/ class ConfirmDeleteTask extends OkCancelHandler {

    /*package*/ final WorkspacePanel owner;

    /*package*/ final RepositoryNode item;

    /*package*/ final Runnable onDone;

    ConfirmDeleteTask(WorkspacePanel owner, RepositoryNode item, Runnable onDone) {
        super();
        this.owner = owner;
        this.item = item;
        this.onDone = onDone;
    }

    @Override
    protected void onAffirm() {
        owner.confirmRun(item, onDone);
    }
}
