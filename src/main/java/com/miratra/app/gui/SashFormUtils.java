/*
 * Forwards minimum-size settings for sash forms to the shared layout helper, so sash forms get the
 * same minimum-size handling as other controls.
 */
package com.miratra.app.gui;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

public final class SashFormUtils {
    private SashFormUtils() {
    }

    /**
     * The size below which the layouts do not shrink the sash form, see {@link LayoutUtils#getMinimumSize}.
     */
    public static void setMinimumSize(@NotNull SashForm sashForm, @NotNull Point minimumSize) {
        LayoutUtils.setMinimumSize(sashForm, minimumSize);
    }
}
