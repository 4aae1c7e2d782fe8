/*
 * Keeps one window's size state for the settings file. Saved bounds are converted to a DPI factor
 * of 1 and are written and read as four integers plus two flags.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

import talvatra.ConfigException;
import talvatra.ConfigReader;
import talvatra.ConfigWriter;
import talvatra.Visitable;

/**
 * The size state of one window as it is kept in the settings file: its bounds at a DPI factor of 1
 * (when it has any), and whether it is maximized or full screen.
 */
public final class Bounds extends ShellSizeState implements Visitable {
    private Rectangle stored;

    public Bounds() {
    }

    @Override
    public void saveBounds(@NotNull Rectangle bounds, int dpiFactor) {
        super.saveBounds(bounds, dpiFactor);
        final int scale = Math.max(1, dpiFactor);
        // Example: bounds 200,100,1600,1200 at factor 2 are stored as 100,50,800,600. The division
        // truncates, and a factor below 1 counts as 1.
        stored = new Rectangle(bounds.x / scale, bounds.y / scale, bounds.width / scale, bounds.height / scale);
    }

    @Override
    public void accept(ConfigWriter writer) throws ConfigException {
        // Without saved bounds only the two flags are written, and reading them back stores no
        // bounds.
        if (stored != null) {
            writer.setInteger("x", stored.x);
            writer.setInteger("y", stored.y);
            writer.setInteger("width", stored.width);
            writer.setInteger("height", stored.height);
        }
        writer.setBoolean("maximized", isMaximized());
        writer.setBoolean("fullScreen", isFullScreen());
    }

    /**
     * Bounds are taken only when all four values are present.
     */
    @Override
    public void accept(ConfigReader reader) throws ConfigException {
        final Integer x = reader.getInteger("x", (Integer) null);
        final Integer y = reader.getInteger("y", (Integer) null);
        final Integer width = reader.getInteger("width", (Integer) null);
        final Integer height = reader.getInteger("height", (Integer) null);
        if (x != null && y != null && width != null && height != null) {
            // Factor 1 because the values are already at factor 1; going through saveBounds also
            // hands them to the superclass.
            saveBounds(new Rectangle(x, y, width, height), 1);
        }
        setMaximized(reader.getBoolean("maximized", false));
        setFullScreen(reader.getBoolean("fullScreen", false));
    }
}
