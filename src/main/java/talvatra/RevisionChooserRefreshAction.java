/*
 * Toolbar action that reloads the revisions of the revision chooser dialog.
 */
package talvatra;

/**
 * Toolbar Refresh that forces a full reload instead of using the cache.
 */
class RevisionChooserRefreshAction extends Action2 {
    final RevisionChooserDialog dialog;

    RevisionChooserRefreshAction(RevisionChooserDialog dialog, String text) {
        super(text);
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        // true bypasses the cached log.
        this.dialog.reloadRevision(true);
    }
}
