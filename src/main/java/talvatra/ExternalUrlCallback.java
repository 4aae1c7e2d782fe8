/*
 * Receives the URL found for a working-copy item and opens a CopyExternalPage with it, using the
 * owning task's models and settings. CopyUrlWcTask handles confirmation.
 */
package talvatra;

class ExternalUrlCallback
        implements UrlVisitor {
    final FileNode2 item;
    final ExternalUrlTask parent;

    ExternalUrlCallback(ExternalUrlTask parent, FileNode2 item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void visit(final RepoUrl url) {
        final CopyExternalPage page = new CopyExternalPage(url, item, parent.context, parent.repositoryContext, parent.pathModel, parent.context.getSettings());
        page.show(new CopyUrlWcTask(this, page));
    }
}
