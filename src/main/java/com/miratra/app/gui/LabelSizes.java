/*
 * Measures and fixes label sizes, using the size-hint store of LayoutUtils.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Sizes of labels whose text changes, see {@link LayoutUtils}.
 */
public final class LabelSizes {
    private LabelSizes() {
    }

    /**
     * The preferred size of the label's current text, measured afresh.
     */
    @NotNull
    public static Point preferredSize(@NotNull Label label) {
        // The cache is flushed, so a text change since the last layout is counted. A full size
        // hint already on the label is returned as it is, without measuring.
        return LayoutUtils.computeSize(label, true);
    }

    /**
     * Makes the size the label's preferred size.
     */
    public static void applySize(@NotNull Label label, @NotNull Point size) {
        // The size is stored as the label's size hint; nothing is laid out again here.
        LayoutUtils.setSizeHint(label, size);
    }
}
