/*
 * Switches a display to dark explorer and title coloring through SWT's internal win32 data keys,
 * only when the system dark theme is on; otherwise the display is left untouched.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Settings of a new display on Windows: with the system's dark theme on, SWT draws trees, tables, scroll bars and
 * window titles in the dark explorer theme.
 */
final class WindowsDisplaySetup {
    private WindowsDisplaySetup() {
    }

    static void apply(@NotNull Display display) {
        if (!Display.isSystemDarkTheme()) {
            return;
        }
        display.setData("org.eclipse.swt.internal.win32.useDarkModeExplorerTheme", Boolean.TRUE);
        display.setData("org.eclipse.swt.internal.win32.useShellTitleColoring", Boolean.TRUE);
    }
}
