/*
 * Holds one table column's visibility and a width stored at DPI factor 1. The width is scaled up
 * on read and down on write, so the stored value stays the same on displays with different
 * factors.
 */
package com.miratra.app.gui;

/**
 * Whether a table column is shown, and its width at a DPI factor of 1; a width of 0 or less means
 * the column has no width yet and is packed to its content.
 */
public final class ColumnWidth {
    private boolean visible;
    private int width;

    ColumnWidth(boolean visible, int width) {
        this.visible = visible;
        this.width = width;
    }

    public boolean isVisible() {
        return visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The width scaled by the DPI factor, e.g. 100 at factor 2 gives 200.
     */
    public int getWidth(int dpiFactor) {
        return width * dpiFactor;
    }

    /**
     * Keeps the width independent of the DPI factor, e.g. 200 at factor 2 is kept as 100.
     */
    public void setWidth(int width, int dpiFactor) {
        // Integer division truncates, so 201 at factor 2 is kept as 100. A factor of 0 or less
        // counts as 1, so this never divides by zero.
        this.width = width / Math.max(1, dpiFactor);
    }
}
