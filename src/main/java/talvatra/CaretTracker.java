/*
 * Reports the caret position to the editor's line decorators. A caret move reports the position
 * and then queues a repaint of all lines through SwtThreads.runAsync, so the repaint does not run
 * inside the event; gaining focus only reports.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.miratra.app.gui.SwtThreads;

class CaretTracker implements Listener {
    final SyntaxTextEditor editor;

    CaretTracker(SyntaxTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void handleEvent(Event event) {
        if (event.type == ST.CaretMoved) {
            reportCaret();
            SwtThreads.runAsync(() -> {
                this.editor.paintAllLines();
            }, this.editor);
        } else if (event.type == SWT.FocusIn) {
            reportCaret();
        }
    }

    /**
     * Turns the absolute caret offset into a line and column; the column is the offset minus the
     * start offset of its line, e.g. caret 25 on a line starting at 20 gives column 5. Each
     * element of lineDecorators is cast to CaretListener.
     */
    private void reportCaret() {
        int caretOffset = this.editor.textWidget.getCaretOffset();
        int lineAtOffset = this.editor.textWidget.getLineAtOffset(caretOffset);
        int offsetAtLine = caretOffset - this.editor.textWidget.getOffsetAtLine(lineAtOffset);
        for (CaretListener caretListener : (List<CaretListener>)this.editor.lineDecorators) {
            caretListener.caretMoved(lineAtOffset, offsetAtLine);
        }
    }
}
