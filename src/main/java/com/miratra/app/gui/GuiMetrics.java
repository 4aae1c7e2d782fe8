/*
 * Copies the margin and gap of a Spacing into two public final fields at construction, so the
 * values stay fixed afterwards.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The margins of a dialog's content in pixels: around the whole content and between its parts.
 */
public final class GuiMetrics {
    public final int outerMargin;
    public final int innerMargin;

    GuiMetrics(@NotNull Spacing spacing) {
        outerMargin = spacing.margin;
        innerMargin = spacing.gap;
    }
}
