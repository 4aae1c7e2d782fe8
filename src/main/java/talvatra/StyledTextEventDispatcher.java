/*
 * Routes the text widget's resize, dispose and focus events to editor updates.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class StyledTextEventDispatcher implements Listener {
    final EditorCallbacks callbacks;
    final SyntaxTextEditor editor;

    StyledTextEventDispatcher(SyntaxTextEditor editor, EditorCallbacks callbacks) {
        this.editor = editor;
        this.callbacks = callbacks;
    }

    @Override
    public void handleEvent(Event event) {
        switch (event.type) {
            // A resize redraws the widget, then updates the vertical scroll, the viewport and the
            // scroll bars, in that order.
            case SWT.Resize:
                this.editor.textWidget.redraw();
                this.editor.updateVerticalScroll();
                this.editor.updateViewport();
                this.editor.updateScrollBars();
                return;
            // The optional lineLayout is detached before the callbacks are reset.
            case SWT.Dispose:
                if (this.editor.lineLayout != null) {
                    this.editor.lineLayout.detach();
                }
                this.callbacks.reset();
                return;
            // Both focus events repaint the caret line's background; the last argument is true
            // only for focus gained.
            case SWT.FocusIn:
            case SWT.FocusOut:
                int caretLine = this.editor.getCaretLine();
                this.editor.updateLineBackground(caretLine, true, event.type == SWT.FocusIn);
                return;
            default:
                return;
        }
    }
}
