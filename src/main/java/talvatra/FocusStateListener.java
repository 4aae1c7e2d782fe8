/*
 * Sets the editor's focused flag from each event it receives and redraws the editor every time,
 * also when the flag did not change.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusStateListener implements Listener {
    final StyledTextView editor;

    FocusStateListener(StyledTextView editor) {
        this.editor = editor;
    }

    @Override
    public void handleEvent(Event event) {
        // Event type 15 is SWT.FocusIn, so any other event (focus out) clears the flag before the
        // redraw.
        this.editor.focused = event.type == SWT.FocusIn;
        this.editor.redraw();
    }
}
