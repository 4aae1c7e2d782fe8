/*
 * When a CopyExternalPage is confirmed, takes the operation that its performOk stored and runs it
 * through RefreshingCommand with the context reached through the callback's task.
 */
package talvatra;

class CopyUrlWcTask
        extends OkCancelHandler {
    final CopyExternalPage page;
    final ExternalUrlCallback parent;

    CopyUrlWcTask(ExternalUrlCallback parent, final CopyExternalPage page) {
        this.parent = parent;
        this.page = page;
    }

    @Override
    protected void onAffirm() {
        CopyExternalOperation operation = page.perform();
        RefreshingCommand.run(parent.parent.context, operation, RunContext.of("Copy URL-WC"));
    }
}
