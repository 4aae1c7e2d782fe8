/*
 * Progress monitor for a command request that resets the browser's tree view on completion.
 */
package talvatra;

class ReloadAwareTreeModel extends AbstractProgressMonitor {
    final RepositoryBrowserWindow browser;

    ReloadAwareTreeModel(RepositoryBrowserWindow browser, CommandRequest request) {
        super(request);
        this.browser = browser;
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        // Skip the reset if the window closed before the command finished.
        if (browser.isDisposed()) {
            return;
        }
        browser.treeView.reset();
    }
}
