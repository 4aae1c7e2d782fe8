/*
 * Forwards to the size-hint store of LayoutUtils. updateSizeHint is the one method that also lays
 * out again.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Size hints of controls, see {@link LayoutUtils}.
 */
public final class LayoutSizes {
    private LayoutSizes() {
    }

    @Nullable
    public static Point getSizeHint(@NotNull Control control) {
        // The result is a copy, so changing it leaves the stored hint as it was.
        return LayoutUtils.getSizeHint(control);
    }

    public static void setSizeHint(@NotNull Control control, @Nullable Point hint) {
        LayoutUtils.setSizeHint(control, hint);
    }

    /**
     * Sets the hint only when it differs from the current one, and then lays out the parent again.
     */
    public static void updateSizeHint(@NotNull Control control, @NotNull Point hint) {
        // A control with no hint yields null, which never equals the hint, so the hint is always
        // set in that case.
        if (hint.equals(LayoutUtils.getSizeHint(control))) {
            return;
        }
        LayoutUtils.setSizeHint(control, hint);
        if (control.getParent() != null) {
            // The parent lays out again, treating this control as changed, so its cached size is
            // dropped and the new hint takes effect. A control without a parent only gets the
            // hint.
            control.getParent().layout(new Control[] {control});
        }
    }

    @NotNull
    public static Point computeSize(@NotNull Control control) {
        // The cached size is used; a full size hint is returned without measuring.
        return LayoutUtils.computeSize(control, false);
    }
}
