/*
 * Holds SWT system color ids as int constants, not Color objects, so nothing here is allocated or
 * disposed.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;

/**
 * The system colors (SWT color ids) used by the skins.
 */
public final class GuiColors {
    /**
     * The color of borders drawn around controls.
     */
    public static final int BORDER_COLOR = SWT.COLOR_WIDGET_NORMAL_SHADOW;

    private GuiColors() {
    }
}
