/*
 * Calls fireScrolled at once when the top pixel differs from lastTopPixel, after recording it;
 * that field is also written by ScrollUpdateListener, so a position already recorded there is not
 * reported again here.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TopPixelListener implements Listener {
    final SyntaxTextEditor editor;

    TopPixelListener(SyntaxTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void handleEvent(Event event) {
        int topPixel = this.editor.textWidget.getTopPixel();
        if (this.editor.lastTopPixel != topPixel) {
            this.editor.lastTopPixel = topPixel;
            this.editor.fireScrolled();
        }
    }
}
