/*
 * When a CopyDialog is confirmed, takes the executor returned by its perform and runs it through
 * RefreshingCommand with the context reached through the callback's task.
 */
package talvatra;

class CopyWcUrlTask
        extends OkCancelHandler {
    final CopyDialog operation;
    final WcCopyCallback parent;

    CopyWcUrlTask(WcCopyCallback parent, final CopyDialog operation) {
        this.parent = parent;
        this.operation = operation;
    }

    @Override
    protected void onAffirm() {
        CommandExecutor executor = operation.perform();
        RefreshingCommand.run(parent.parent.context, executor, RunContext.of("Copy WC-URL"));
    }
}
