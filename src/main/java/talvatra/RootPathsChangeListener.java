/*
 * Calls RootPathsDialog.updateOkState after each change to the dialog's path list, so the dialog's
 * message follows the current number of paths.
 */
package talvatra;

class RootPathsChangeListener implements ListChangeListener {
    final RootPathsDialog dialog;

    RootPathsChangeListener(RootPathsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onChange() {
        this.dialog.updateOkState();
    }
}
