/*
 * Receives the URL found for a working-copy entry and opens a CopyDialog with it, the task's
 * repository context and its settings. CopyWcUrlTask runs the result when the dialog is confirmed.
 */
package talvatra;

class WcCopyCallback
        implements UrlVisitor {
    final AbstractEntry item;
    final ExternalWcCheckTask parent;

    WcCopyCallback(ExternalWcCheckTask parent, AbstractEntry item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void visit(final RepoUrl url) {
        final CopyDialog dialog = new CopyDialog(url, item, parent.repositoryContext, parent.context.getSettings());
        dialog.show(new CopyWcUrlTask(this, dialog));
    }
}
