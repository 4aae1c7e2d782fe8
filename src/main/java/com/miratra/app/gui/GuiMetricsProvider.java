/*
 * One shared provider, built when the class is initialized from Spacing.getDefault(), so every
 * caller gets the same GuiMetrics, whose values were copied at that moment.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the metrics of the default spacing.
 */
public final class GuiMetricsProvider {
    private static final GuiMetricsProvider INSTANCE = new GuiMetricsProvider(new GuiMetrics(Spacing.getDefault()));

    @NotNull
    public static GuiMetricsProvider getInstance() {
        return INSTANCE;
    }

    @NotNull
    private final GuiMetrics metrics;

    private GuiMetricsProvider(@NotNull GuiMetrics metrics) {
        this.metrics = metrics;
    }

    @NotNull
    public GuiMetrics getMetrics() {
        return metrics;
    }
}
