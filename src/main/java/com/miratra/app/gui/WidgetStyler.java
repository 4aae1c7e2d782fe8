/*
 * Helpers that make small controls blend into their panel by copying the parent's background, and
 * that forward size hints to LayoutUtils.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Looks and sizes of the small controls placed in bars and panels.
 */
public final class WidgetStyler {
    private WidgetStyler() {
    }

    /**
     * The control takes the background of the panel it sits in; a composite passes it on to its children.
     */
    public static void applyStyle(@NotNull Control control) {
        control.setBackground(control.getParent().getBackground());
        if (control instanceof Composite) {
            ((Composite) control).setBackgroundMode(SWT.INHERIT_DEFAULT);
        }
    }

    public static void setSizeHint(@NotNull Control control, @NotNull Point size) {
        LayoutUtils.setSizeHint(control, size);
    }
}
