/*
 * Immutable holder of four pixel values, top margin, side margin and the horizontal and vertical
 * gaps, filled once by the constructor.
 */
package com.miratra.common.gui;

/**
 * Margins and gaps of a form, in pixels.
 */
public final class FormMetrics {
    public final int marginTop;
    public final int marginSide;
    public final int horizontalGap;
    public final int verticalGap;

    public FormMetrics(int marginTop, int marginSide, int horizontalGap, int verticalGap) {
        this.marginTop = marginTop;
        this.marginSide = marginSide;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
    }
}
