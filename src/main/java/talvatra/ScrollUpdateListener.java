/*
 * Compares the text widget's top pixel with the editor's lastTopPixel and, on a difference,
 * records it and schedules fireScrolled through a DeferredRunner instead of calling it directly.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ScrollUpdateListener implements Listener {
    private final DeferredRunner updateQueue;
    final SyntaxTextEditor editor;

    ScrollUpdateListener(SyntaxTextEditor editor) {
        this.editor = editor;
        this.updateQueue = new DeferredRunner(0, editor);
    }

    @Override
    public void handleEvent(Event event) {
        int topPixel = this.editor.textWidget.getTopPixel();
        // Events that leave the top pixel unchanged schedule nothing.
        if (this.editor.lastTopPixel != topPixel) {
            this.editor.lastTopPixel = topPixel;
            this.updateQueue.schedule(new ScrollUpdateRunnable(this));
        }
    }
}
