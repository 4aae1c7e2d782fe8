/*
 * Serves dialog spacing from one shared instance, built on the default Spacing when the class
 * loads. measure gives metrics for a control's DPI factor. The gap getters return unscaled values,
 * which callers must scale themselves.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The distances used to lay out dialogs, from the default spacing.
 */
public final class DialogLayout {
    private static final DialogLayout INSTANCE = new DialogLayout(Spacing.getDefault());

    @NotNull
    public static DialogLayout getInstance() {
        return INSTANCE;
    }

    @NotNull
    private final Spacing spacing;

    private DialogLayout(@NotNull Spacing spacing) {
        this.spacing = spacing;
    }

    /**
     * The metrics scaled to the DPI factor of the control's display.
     */
    @NotNull
    public LayoutMetrics measure(@NotNull Control control) {
        // A new LayoutMetrics is built on every call, since the DPI factor is read from the given
        // control each time.
        return new LayoutMetrics(spacing, SwtUtils.getDpiFactorOf(control));
    }

    /**
     * The gap between the buttons or the icon and the content, at a DPI factor of 1.
     */
    public int getButtonGap() {
        return spacing.getGroupGap();
    }

    /**
     * The gap between the fields of the content, at a DPI factor of 1.
     */
    public int getFieldGap() {
        return spacing.gap;
    }
}
