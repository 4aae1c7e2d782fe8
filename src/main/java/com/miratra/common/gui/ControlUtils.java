/*
 * Control helpers: one passes focus away from a control, the other hands a minimum size to
 * LayoutUtils.
 */
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.LayoutUtils;

/**
 * Behaviour and sizes of single controls.
 */
public final class ControlUtils {
    private ControlUtils() {
    }

    /**
     * The control keeps no focus: focus given to it goes on to the next control.
     */
    public static void disableFocus(@NotNull Control control) {
        // On each FocusIn the control tabs to the next control, so keyboard or programmatic focus
        // never rests on it.
        control.addListener(SWT.FocusIn, event -> control.traverse(SWT.TRAVERSE_TAB_NEXT));
    }

    public static void setMinimumSize(@NotNull Control control, @NotNull Point size) {
        LayoutUtils.setMinimumSize(control, size);
    }
}
