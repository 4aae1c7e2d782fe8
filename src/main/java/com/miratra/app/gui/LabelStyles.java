/*
 * Styles the labels that show changing messages.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Styles the labels that show changing messages.
 */
public final class LabelStyles {
    private LabelStyles() {
    }

    /**
     * Fixes the label's size to that of its current text, a sample message, so the room for the
     * messages is kept when the label is empty and does not change with them.
     */
    public static void applyDefaultStyle(@NotNull Label label) {
        // Call this while the sample message is set, since that text's measured size is what gets
        // fixed.
        LayoutUtils.disableWrap(label);
    }
}
