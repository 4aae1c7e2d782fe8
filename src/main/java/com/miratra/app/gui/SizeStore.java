/*
 * Holds a shell's geometry. Bounds are saved together with the DPI factor they were measured at
 * and are read back scaled for a given shell, alongside the maximized, full-screen and
 * extra-height values.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stored bounds and window state of a shell; frames that share a store share their size.
 */
public interface SizeStore {
    /**
     * The stored bounds in the pixels of the given shell's display, or null when none were saved.
     */
    @Nullable
    Rectangle getBounds(@NotNull Shell shell);

    /**
     * Stores the bounds, given in pixels of a display with the given DPI factor.
     */
    void saveBounds(@NotNull Rectangle bounds, int dpiFactor);

    boolean isMaximized();

    void setMaximized(boolean maximized);

    boolean isFullScreen();

    void setFullScreen(boolean fullScreen);

    /**
     * The height an expanded detail panel adds to the shell, 0 while it is collapsed.
     */
    void setExtraHeight(int extraHeight);
}
