/*
 * Freezes a control's preferred size by measuring it once, ignoring cached sizes, and storing that
 * as its size hint; later content changes don't alter the hint.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Sizes of single widgets.
 */
public final class WidgetSizes {
    private WidgetSizes() {
    }

    /**
     * Keeps the size the control prefers now, with its current content, as its preferred size from now on.
     */
    public static void fixPreferredSize(@NotNull Control control) {
        LayoutUtils.setSizeHint(control, control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
    }
}
