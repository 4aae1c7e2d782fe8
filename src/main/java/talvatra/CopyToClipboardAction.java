/*
 * Base for the table's copy actions: run takes the dialog's selected row, asks the subclass for
 * its text and puts that text on the clipboard of the composite's display.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

abstract class CopyToClipboardAction extends Action2 {
    final RevisionChooserDialog dialog;
    private final Composite composite;

    protected abstract String getCopyText(RevisionEntry3 entry);

    protected CopyToClipboardAction(RevisionChooserDialog dialog, String text, Composite composite) {
        super(text);
        this.dialog = dialog;
        this.composite = composite;
    }

    @Override
    protected void run() {
        RevisionEntry3 entry = (RevisionEntry3) this.dialog.table.getSelectedRow();

        // When no row is selected, nothing is copied.
        if (entry == null) {
            return;
        }

        String text = this.getCopyText(entry);
        com.miratra.app.gui.SwtUtils.copyToClipboard(text, this.composite.getDisplay());
    }
}
