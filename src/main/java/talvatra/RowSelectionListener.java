/*
 * Reruns the dialog's updateButtons on every table selection change.
 */
package talvatra;

class RowSelectionListener implements RowSelectionListener3 {
    final RevisionChooserDialog dialog;

    RowSelectionListener(RevisionChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void rowSelectionChanged() {
        this.dialog.updateButtons();
    }
}
