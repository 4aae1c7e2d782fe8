/*
 * Base for a gutter column whose width a subclass computes. updateSize caches that width and
 * records whether it moved since the previous call, so a caller can redo layout only when
 * sizeChanged is true.
 */
package talvatra;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * The narrow column beside an editor's text that paints one marker per line.
 */
public abstract class GutterIndicator extends Canvas {
    /**
     * Stays -1 until the first updateSize, so the first call always reports a change; getWidth
     * gives 0 until then.
     */
    private int lastWidth = -1;
    private boolean sizeChanged;

    protected GutterIndicator(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * The width the column needs for the current text.
     */
    protected abstract int computeWidth();

    /**
     * Recomputes the width; sizeChanged then tells whether it differs from the one before.
     */
    public final void updateSize() {
        int width = computeWidth();
        sizeChanged = width != lastWidth;
        lastWidth = width;
    }

    public final boolean sizeChanged() {
        return sizeChanged;
    }

    public final int getWidth() {
        return Math.max(0, lastWidth);
    }
}
