/*
 * Keeps a dialog's geometry divided by the DPI factor, so bounds saved on one display come back
 * scaled for another. save records a shell's state and apply restores it on a shell. Until bounds
 * have been saved, apply only grows the shell to the default size.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The size state of a dialog: bounds independent of the DPI factor, the maximized and full-screen
 * flags, and a default size used while no bounds were saved.
 */
public class ShellSizeState implements SizeStore {
    /**
     * Bounds in units of DPI factor 1, or null until saveBounds is first called.
     */
    private Rectangle bounds;
    private boolean maximized;
    private boolean fullScreen;
    private int extraHeight;
    private int defaultWidth = SWT.DEFAULT;
    private int defaultHeight = SWT.DEFAULT;

    public ShellSizeState() {
    }

    /**
     * The size taken by {@link #apply} while no bounds were saved; {@link SWT#DEFAULT} keeps the
     * shell's own value.
     */
    public void setDefaultSize(int width, int height) {
        this.defaultWidth = width;
        this.defaultHeight = height;
    }

    /**
     * Gives the shell the saved bounds and maximized state, or else the default size if it is larger.
     */
    public void apply(@NotNull Shell shell) {
        final Rectangle saved = getBounds(shell);
        if (saved != null) {
            shell.setBounds(SwtUtils.fitRectangleToDisplay(saved, shell.getDisplay()));
        } else {
            final Point size = shell.getSize();
            final int scale = SwtUtils.getDpiFactorOf(shell);
            // The default is in units of factor 1 and is scaled first. A 600 pixel shell with a
            // default of 400 at factor 2 becomes max(600, 800) = 800 wide; a larger shell keeps
            // its size.
            final int width = this.defaultWidth != SWT.DEFAULT ? Math.max(size.x, this.defaultWidth * scale) : size.x;
            final int height = this.defaultHeight != SWT.DEFAULT ? Math.max(size.y, this.defaultHeight * scale) : size.y;
            shell.setSize(width, height);
        }
        // Maximizing comes last, after the normal bounds or size are in place.
        if (this.maximized) {
            shell.setMaximized(true);
        }
    }

    /**
     * Keeps the shell's bounds and maximized state; the bounds of a maximized shell are not kept.
     */
    public void save(@NotNull Shell shell) {
        this.maximized = shell.getMaximized();
        // A maximized shell's bounds cover its screen and would overwrite the normal bounds, so in
        // that case only the flag is updated.
        if (!this.maximized) {
            saveBounds(shell.getBounds(), SwtUtils.getDpiFactorOf(shell));
        }
    }

    @Override
    @Nullable
    public Rectangle getBounds(@NotNull Shell shell) {
        if (this.bounds == null) {
            return null;
        }
        final int scale = SwtUtils.getDpiFactorOf(shell);
        // Stored (100, 50, 800, 600) read at factor 2 gives (200, 100, 1600, 1200).
        return new Rectangle(this.bounds.x * scale, this.bounds.y * scale, this.bounds.width * scale, this.bounds.height * scale);
    }

    @Override
    public void saveBounds(@NotNull Rectangle bounds, int dpiFactor) {
        // A factor of 0 or below counts as 1, so the division cannot fail. Odd pixels are dropped:
        // 801 at factor 2 is stored as 400.
        final int scale = Math.max(1, dpiFactor);
        this.bounds = new Rectangle(bounds.x / scale, bounds.y / scale, bounds.width / scale, bounds.height / scale);
    }

    @Override
    public boolean isMaximized() {
        return this.maximized;
    }

    @Override
    public void setMaximized(boolean maximized) {
        this.maximized = maximized;
    }

    @Override
    public boolean isFullScreen() {
        return this.fullScreen;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void setExtraHeight(int extraHeight) {
        this.extraHeight = extraHeight;
    }
}
