/*
 * Copy command for a LinkedTextPane. It is enabled only while the text widget has a non-empty
 * selection, and it puts the selected text on the clipboard of the widget's display.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;

class CopySelectionAction extends Action2 {
    final LinkedTextPane owner;

    CopySelectionAction(LinkedTextPane linkedTextPane, String str) {
        super(str);
        this.owner = linkedTextPane;
    }

    @Override // talvatra.Action2
    protected boolean isEnabled() {
        // The selection is a Point of start and end offsets, so equal values mean nothing is
        // selected.
        Point selection = this.owner.textWidget.getSelection();
        return selection.x != selection.y;
    }

    @Override // talvatra.Action2
    protected void perform() {
        String selectionText = this.owner.textWidget.getSelectionText();
        // With an empty selection nothing is copied, and the clipboard keeps what it held before.
        if (selectionText.length() == 0) {
            return;
        }
        com.miratra.app.gui.SwtUtils.copyToClipboard(selectionText, this.owner.textWidget.getDisplay());
    }
}
