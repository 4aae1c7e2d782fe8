/*
 * Helpers to restore a table's scroll position and to set its preferred size.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

public final class ScrollSupport {
    private ScrollSupport() {
    }

    /**
     * Scrolls the table so that row position.y is on top and the horizontal bar is at position.x.
     */
    public static void scrollTo(@NotNull Table table, @NotNull Point position) {
        // Clamps the row into the item range. With 10 items a y of 15 becomes 9; with no items min
        // gives -1 and max raises it to 0.
        table.setTopIndex(Math.max(0, Math.min(position.y, table.getItemCount() - 1)));
        final ScrollBar bar = table.getHorizontalBar();
        // A table without horizontal scrolling has no bar, and x is then ignored.
        if (bar != null) {
            bar.setSelection(position.x);
        }
    }

    /**
     * Makes the size the table's preferred size.
     */
    public static void setSize(@NotNull Table table, @NotNull Point size) {
        LayoutUtils.setSizeHint(table, size);
    }
}
