/*
 * Preferred-size shortcuts over the layout helper. getPreferredSize, preferredSize and getSize are
 * identical reads, and computePreferredSize differs only by flushing cached sizes. Of the two
 * setters, setControlSize sets the size hint while setSize goes to the helper's setSize.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Preferred sizes of controls, see {@link LayoutUtils}.
 */
public final class SizeUtils {
    private SizeUtils() {
    }

    @NotNull
    public static Point getPreferredSize(@NotNull Control control) {
        return LayoutUtils.computeSize(control, false);
    }

    @NotNull
    public static Point preferredSize(@NotNull Control control) {
        return LayoutUtils.computeSize(control, false);
    }

    @NotNull
    public static Point computePreferredSize(@NotNull Control control) {
        // Flushing makes the layouts recompute their sizes instead of reusing cached ones, which
        // costs more than the cached read.
        return LayoutUtils.computeSize(control, true);
    }

    /**
     * The size the control takes in a layout.
     */
    @NotNull
    public static Point getSize(@NotNull Control control) {
        return LayoutUtils.computeSize(control, false);
    }

    /**
     * Makes the size the control's preferred size.
     */
    public static void setControlSize(@NotNull Control control, @NotNull Point size) {
        LayoutUtils.setSizeHint(control, size);
    }

    public static void setSize(@NotNull Control control, @NotNull Point size) {
        LayoutUtils.setSize(control, size);
    }
}
