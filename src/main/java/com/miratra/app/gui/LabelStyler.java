/*
 * Styles CLabels whose text may be longer than the room they get.
 */
package com.miratra.app.gui;

import org.eclipse.swt.custom.CLabel;
import org.jetbrains.annotations.NotNull;

/**
 * Styles labels whose text may be longer than the room they get, such as a URL.
 */
public final class LabelStyler {
    private LabelStyler() {
    }

    /**
     * Fixes the label's preferred size to that of its current text, a placeholder, so a longer
     * text set later is shortened to the room the layout gives instead of widening it.
     */
    public static void style(@NotNull CLabel label) {
        // The label's text must already be the placeholder when this is called, because its
        // measured size becomes a fixed size hint.
        LayoutUtils.disableWrap(label);
    }
}
