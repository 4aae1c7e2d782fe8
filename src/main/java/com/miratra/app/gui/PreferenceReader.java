/*
 * One shared instance, built on the default spacing, hands out the base distances. For a given
 * control it also hands out layout metrics at that control's DPI factor.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Hands out the layout distances of forms and dialogs: the base {@link Spacing}, and the
 * {@link LayoutMetrics} at the DPI factor of a control.
 */
public final class PreferenceReader {
    private static final PreferenceReader INSTANCE = new PreferenceReader(Spacing.getDefault());

    @NotNull
    public static PreferenceReader getInstance() {
        return INSTANCE;
    }

    @NotNull
    private final Spacing spacing;

    private PreferenceReader(@NotNull Spacing spacing) {
        this.spacing = spacing;
    }

    @NotNull
    public Spacing getSpacing() {
        return spacing;
    }

    /**
     * The gap between related controls at a DPI factor of 1; callers scale it.
     */
    public int getScale() {
        // The unscaled gap, 5 with the default spacing; no control or DPI factor is consulted
        // here.
        return spacing.gap;
    }

    @NotNull
    public LayoutMetrics getMetrics(@NotNull Control control) {
        // A new metrics object is built on each call, because controls on different monitors can
        // have different DPI factors.
        return new LayoutMetrics(spacing, SwtUtils.getDpiFactorOf(control));
    }
}
