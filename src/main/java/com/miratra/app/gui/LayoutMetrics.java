/*
 * Turns the base distances of a Spacing into pixels at one DPI factor. The constructor multiplies
 * each distance by the factor once, and the public fields are then read directly. Only three base
 * values are used: margin, gap and the group gap.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The distances of a dialog layout in pixels at one DPI factor: the margins at the top and the
 * bottom, the gaps between rows and columns, and the larger gaps between sections.
 */
public final class LayoutMetrics {
    /**
     * Built from Spacing.getDefault(), so it does not follow the preferences that PreferenceReader
     * reads.
     */
    private static final LayoutMetrics INSTANCE = new LayoutMetrics(Spacing.getDefault(), 1);

    /**
     * The metrics at a DPI factor of 1.
     */
    @NotNull
    public static LayoutMetrics getInstance() {
        return INSTANCE;
    }

    public final int marginTop;
    public final int marginBottom;
    /**
     * The gap between the content and the button bar.
     */
    public final int separator;
    public final int rowGap;
    public final int verticalGap;
    public final int horizontalGap;
    public final int sectionGap;
    public final int bottomGap;

    LayoutMetrics(@NotNull Spacing spacing, int dpiFactor) {
        // A factor of 0 or less counts as 1. For example, a margin of 6 at factor 2 gives 12, and
        // at factor 0 it gives 6.
        final int scale = Math.max(1, dpiFactor);
        marginTop = spacing.margin * scale;
        marginBottom = spacing.margin * scale;
        separator = spacing.getGroupGap() * scale;
        // rowGap, verticalGap and horizontalGap are always equal, as are marginTop, marginBottom
        // and bottomGap, and separator and sectionGap.
        rowGap = spacing.gap * scale;
        verticalGap = spacing.gap * scale;
        horizontalGap = spacing.gap * scale;
        sectionGap = spacing.getGroupGap() * scale;
        bottomGap = spacing.margin * scale;
    }

    public int getHorizontalSpacing() {
        return horizontalGap;
    }
}
