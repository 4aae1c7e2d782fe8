/*
 * When its selection event fires, marks the text widget's whole client area for repaint; the false
 * argument leaves child controls out of the redraw.
 */
package talvatra;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;

class ScrollRedrawAdapter extends SelectionAdapter {
    final SyntaxTextEditor editor;

    ScrollRedrawAdapter(SyntaxTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        Rectangle clientArea = this.editor.textWidget.getClientArea();
        this.editor.textWidget.redraw(0, 0, clientArea.width, clientArea.height, false);
    }
}
