/*
 * Keeps one shell size, divided by the DPI factor so it stays independent of scaling. save reads
 * it from a shell and restore writes it back, both through the shell's current factor, while
 * setSize stores a size given in pixels. The Visitable accept methods write and read the same
 * fields under the keys x, y, width, height and maximized.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import talvatra.ConfigException;
import talvatra.ConfigReader;
import talvatra.ConfigWriter;
import talvatra.Visitable;

/**
 * The size of a shell in one state of a collapsible panel, kept at a DPI factor of 1: its location
 * once the shell was saved, its size, and whether it was maximized.
 */
public final class PanelState implements Visitable {
    /**
     * Set by save, or by a read that has both coordinates; setSize leaves it as it is.
     */
    private boolean hasLocation;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean maximized;

    public PanelState() {
    }

    /**
     * True once a size was saved or set.
     */
    public boolean isInitialized() {
        // A zero or negative value in either dimension counts as not set; a new state is 0 by 0.
        return width > 0 && height > 0;
    }

    /**
     * Sets the size, in pixels at the given DPI factor; the location is kept.
     */
    public void setSize(int width, int height, int dpiFactor) {
        // A factor of zero or below counts as 1, so the division cannot fail. For example, 1600 by
        // 1200 at factor 2 is kept as 800 by 600; integer division drops remainders, so 1601 also
        // becomes 800.
        final int scale = Math.max(1, dpiFactor);
        this.width = width / scale;
        this.height = height / scale;
    }

    /**
     * Keeps the shell's bounds and maximized state; the bounds of a maximized shell are not kept.
     */
    public void save(@NotNull Shell shell) {
        maximized = shell.getMaximized();
        // A maximized shell leaves the earlier bounds in place, so restoring then unmaximizing
        // returns to the last normal size.
        if (maximized) {
            return;
        }
        final int scale = Math.max(1, SwtUtils.getDpiFactorOf(shell));
        final Rectangle bounds = shell.getBounds();
        hasLocation = true;
        // Each value is divided by the same clamped factor as in setSize.
        x = bounds.x / scale;
        y = bounds.y / scale;
        width = bounds.width / scale;
        height = bounds.height / scale;
    }

    /**
     * Gives the shell the kept bounds, or only the kept size while no location is known, and the
     * maximized state; nothing happens while the state is not initialized.
     */
    public void restore(@NotNull Shell shell) {
        if (!isInitialized()) {
            return;
        }
        // The current factor may differ from the one at save time; the kept values are scaled to
        // it.
        final int scale = Math.max(1, SwtUtils.getDpiFactorOf(shell));
        if (hasLocation) {
            // For example, kept bounds of 800 by 600 restored at factor 2 become 1600 by 1200.
            final Rectangle bounds = new Rectangle(x * scale, y * scale, width * scale, height * scale);
            // The scaled rectangle goes through fitRectangleToDisplay before it is applied.
            shell.setBounds(SwtUtils.fitRectangleToDisplay(bounds, shell.getDisplay()));
        } else {
            // With no location kept, only the size is set and the shell stays where it is.
            shell.setSize(width * scale, height * scale);
        }
        if (maximized) {
            // Maximized after the bounds are set, so the kept bounds become the size the shell has
            // when unmaximized.
            shell.setMaximized(true);
        }
    }

    @Override
    public void accept(ConfigWriter writer) throws ConfigException {
        // A missing location or size writes no keys, so a later read sees them as absent rather
        // than as zero.
        if (hasLocation) {
            writer.setInteger("x", x);
            writer.setInteger("y", y);
        }
        if (isInitialized()) {
            writer.setInteger("width", width);
            writer.setInteger("height", height);
        }
        // Always written, so a read gets the last value instead of its default.
        writer.setBoolean("maximized", maximized);
    }

    /**
     * The location is taken only when both values are present, and the size likewise.
     */
    @Override
    public void accept(ConfigReader reader) throws ConfigException {
        // Null defaults let an absent key be told apart from a stored zero.
        final Integer readX = reader.getInteger("x", (Integer) null);
        final Integer readY = reader.getInteger("y", (Integer) null);
        final Integer readWidth = reader.getInteger("width", (Integer) null);
        final Integer readHeight = reader.getInteger("height", (Integer) null);
        // The location is taken only when both coordinates are present; otherwise hasLocation
        // becomes false and restore sets only the size.
        hasLocation = readX != null && readY != null;
        if (hasLocation) {
            x = readX;
            y = readY;
        }
        // When either size key is missing, the earlier width and height are left unchanged rather
        // than reset.
        if (readWidth != null && readHeight != null) {
            width = readWidth;
            height = readHeight;
        }
        maximized = reader.getBoolean("maximized", false);
    }
}
