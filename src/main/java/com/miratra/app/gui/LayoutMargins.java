/*
 * Holds fixed pixel distances, already scaled, for laying out a dialog's composite.
 */
package com.miratra.app.gui;

/**
 * The margins and spacings of a dialog's composite in pixels at its DPI factor; see
 * {@link LayoutSpacing#forComposite}.
 */
public final class LayoutMargins {
    public final int topMargin;
    public final int bottomMargin;
    public final int rowSpacing;
    public final int columnSpacing;

    /**
     * The constructor is package-private, so the values come from LayoutSpacing.forComposite.
     */
    LayoutMargins(int topMargin, int bottomMargin, int rowSpacing, int columnSpacing) {
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }
}
