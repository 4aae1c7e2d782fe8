/*
 * Static text measurement with a control's font and a temporary GC.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Measures text in the font of a control.
 */
public final class TextMeasurer {
    private TextMeasurer() {
    }

    /**
     * The width of the text on one line (line breaks of the text are kept) in the control's font.
     */
    public static int measureWidth(@NotNull String text, @NotNull Control control) {
        // The GC is created per call and disposed in finally, even when measuring throws.
        final GC gc = new GC(control);
        try {
            gc.setFont(control.getFont());
            // DRAW_DELIMITER and DRAW_TAB make line breaks and tabs count as in drawing.
            return gc.textExtent(text, SWT.DRAW_DELIMITER | SWT.DRAW_TAB).x;
        } finally {
            gc.dispose();
        }
    }

    /**
     * The size for a wrapping label that shows its text: the smallest width between minWidth and maxWidth at which
     * the wrapped text is no higher than minHeight, or maxWidth when no width is. The height is never below
     * minHeight.
     */
    @NotNull
    public static Point wrapText(@NotNull String text, int minWidth, int maxWidth, int minHeight, @NotNull Label label,
                                 boolean flushCache) {
        // The label's text is set only when it differs.
        if (!text.equals(label.getText())) {
            label.setText(text);
        }
        // If minWidth exceeds maxWidth, the search starts and ends at maxWidth.
        int low = Math.min(minWidth, maxWidth);
        int high = maxWidth;
        // If the text already fits at low, low is the answer and no search runs.
        if (heightAt(label, low, flushCache) > minHeight) {
            // Binary search for the narrowest width that still fits.
            while (high - low > 1) {
                final int middle = (low + high) / 2;
                if (heightAt(label, middle, flushCache) > minHeight) {
                    low = middle;
                } else {
                    high = middle;
                }
            }
            // high may be maxWidth even if the text is still too high there, which gives the
            // maxWidth case.
            low = high;
        }
        // The height is computed again at the chosen width, then raised to minHeight.
        return new Point(low, Math.max(minHeight, heightAt(label, low, flushCache)));
    }

    private static int heightAt(@NotNull Label label, int width, boolean flushCache) {
        return label.computeSize(width, SWT.DEFAULT, flushCache).y;
    }
}
