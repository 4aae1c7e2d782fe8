/*
 * Singleton that yields the form gap as 5 pixels times the DPI factor of the default display,
 * computed anew on each getGap call, e.g. 10 at factor 2.
 */
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtUtils;

/**
 * Spacing of forms on the default display: a gap of 5 pixels, scaled with its DPI.
 */
public final class LayoutMetrics {
    private static final int GAP = 5;
    private static final LayoutMetrics INSTANCE = new LayoutMetrics();

    private LayoutMetrics() {
    }

    @NotNull
    public static LayoutMetrics getInstance() {
        return INSTANCE;
    }

    public int getGap() {
        return GAP * SwtUtils.getDpiFactor(Display.getDefault());
    }
}
