/*
 * Singleton that builds FormMetrics for a form by multiplying fixed base sizes with the form's DPI
 * factor; each call makes a new object.
 */
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtUtils;

/**
 * The margins and gaps of forms: 10 pixels of margin and 5 of gap, scaled with the DPI of the form.
 */
public final class FormMetricsProvider {
    private static final int MARGIN = 10;
    private static final int GAP = 5;
    private static final FormMetricsProvider INSTANCE = new FormMetricsProvider();

    private FormMetricsProvider() {
    }

    @NotNull
    public static FormMetricsProvider getInstance() {
        return INSTANCE;
    }

    @NotNull
    public FormMetrics getMetrics(@NotNull Composite form) {
        final int dpi = SwtUtils.getDpiFactorOf(form);
        // At factor 2 this gives margins of 20 and gaps of 10 pixels; the top and side margins are
        // always equal, as are both gaps.
        return new FormMetrics(MARGIN * dpi, MARGIN * dpi, GAP * dpi, GAP * dpi);
    }
}
