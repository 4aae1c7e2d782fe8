/*
 * Sets and reads controls' size hints. The three setters all forward to the same setSizeHint call,
 * so they are interchangeable.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Preferred sizes given to controls, see {@link LayoutUtils}.
 */
public final class SizeHints {
    private SizeHints() {
    }

    public static void setPreferredSize(@NotNull Control control, @NotNull Point size) {
        LayoutUtils.setSizeHint(control, size);
    }

    public static void apply(@NotNull Control control, @NotNull Point size) {
        LayoutUtils.setSizeHint(control, size);
    }

    public static void setSizeHint(@NotNull Control control, @NotNull Point size) {
        LayoutUtils.setSizeHint(control, size);
    }

    /**
     * The size the control is laid out with: its size hint, or its preferred size without one.
     */
    @NotNull
    public static Point getSizeHint(@NotNull Control control) {
        // Passes false, so cached layout sizes are not flushed before reading.
        return LayoutUtils.computeSize(control, false);
    }
}
