/*
 * Confirmation handler for the not-a-trunk-path warning: on affirm it calls
 * WorkspacePanel.runDelete, which records the node's path and runs the continuation.
 */
package talvatra;

/*package*/ class DeleteTask extends OkCancelHandler {

    /*package*/ final WorkspacePanel owner;

    /*package*/ final RepositoryNode item;

    /*package*/ final Runnable onDone;

    DeleteTask(WorkspacePanel owner, RepositoryNode item, Runnable onDone) {
        super();
        this.owner = owner;
        this.item = item;
        this.onDone = onDone;
    }

    @Override
    protected void onAffirm() {
        owner.runDelete(item, onDone);
    }
}
