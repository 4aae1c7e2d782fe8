/*
 * Listener that cancels tab-next and tab-previous traversal on the editor's text widget, but only
 * while the widget is editable.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ReadOnlyKeyFilter implements Listener {
    final SyntaxTextEditor editor;

    ReadOnlyKeyFilter(SyntaxTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void handleEvent(Event event) {
        // A non-editable widget keeps default traversal, so Tab still moves the focus away.
        if (!this.editor.textWidget.getEditable()) {
            return;
        }
        // Plain tab traversal (no Ctrl, Alt or Command) stays inside an editable text.
        if (!(event.detail == SWT.TRAVERSE_TAB_NEXT || event.detail == SWT.TRAVERSE_TAB_PREVIOUS) || (event.stateMask & 4521984) != 0) {
            return;
        }
        // Clearing doit cancels the traversal, so the key event goes to the widget instead.
        event.doit = false;
    }
}
