/*
 * Gets dialog distances from the PreferenceReader singleton on every call, so it keeps no
 * distances of its own.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The margins and spacings of dialogs, from the layout distances of {@link PreferenceReader}.
 */
public final class LayoutSpacing {
    /**
     * It has no state, so one shared instance is enough.
     */
    private static final LayoutSpacing INSTANCE = new LayoutSpacing();

    @NotNull
    public static LayoutSpacing getInstance() {
        return INSTANCE;
    }

    private LayoutSpacing() {
    }

    /**
     * The gap between related controls at a DPI factor of 1; callers scale it.
     */
    public int getBaseUnit() {
        // Read anew on each call, so a change in the preferences shows on the next call.
        return PreferenceReader.getInstance().getSpacing().gap;
    }

    /**
     * The margins and spacings at the composite's DPI factor.
     */
    @NotNull
    public LayoutMargins forComposite(@NotNull Composite composite) {
        // The metrics are those PreferenceReader gives for this composite. Of them, the margins,
        // rowGap and sectionGap fill the four values.
        final LayoutMetrics metrics = PreferenceReader.getInstance().getMetrics(composite);
        // sectionGap is passed into the columnSpacing slot.
        return new LayoutMargins(metrics.marginTop, metrics.marginBottom, metrics.rowGap, metrics.sectionGap);
    }
}
