/*
 * Opens the URL through the inherited openInBrowser. Only when that reports success is the dialog
 * closed, with code 2.
 */
package talvatra;

/**
 * Button of a message dialog that opens a URL in the browser and closes the dialog when the
 * browser opened; otherwise the dialog stays open next to the hint with the URL.
 */
class OpenUrlAction extends BrowseUrlAction {
    /**
     * This is the dialog the button closes when the browser opens.
     */
    final BaseDialog dialog;

    OpenUrlAction(BaseDialog dialog, String label, String url, String title, DialogDisplayer displayer) {
        super(label, url, title, displayer);
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        if (openInBrowser()) {
            dialog.close(2);
        }
    }
}
