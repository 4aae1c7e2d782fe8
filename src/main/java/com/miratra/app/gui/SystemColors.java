/*
 * System color ids the program uses, as constants.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;

/**
 * Ids of the display's system colors as the program uses them.
 */
public final class SystemColors {
    /**
     * The default foreground of widgets.
     */
    public static final int DEFAULT = SWT.COLOR_WIDGET_FOREGROUND;

    private SystemColors() {
    }
}
