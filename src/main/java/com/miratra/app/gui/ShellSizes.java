/*
 * Computes an initial shell size from the shell's contents, capped by the usable area of its
 * monitor.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class ShellSizes {
    private ShellSizes() {
    }

    /**
     * The size the shell needs for its contents, but no larger than the usable area of its monitor.
     */
    @NotNull
    public static Point computeInitialSize(@NotNull Shell shell) {
        // The true argument makes the layout recompute instead of reusing cached sizes.
        final Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        final Rectangle area = SwtUtils.getMonitorUsableArea(shell.getMonitor());
        // Each axis is capped separately: 1200 by 1100 on a 1920 by 1040 area gives 1200 by 1040.
        return new Point(Math.min(size.x, area.width), Math.min(size.y, area.height));
    }
}
