/*
 * Starts a timed slide of a shell to a new location by scheduling the first ShellSlideStep, which
 * then reschedules itself; onSlideFinished is the hook run at the end.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * <p>Slowly slides the provided shell.</p>
 */
public class ShellSlideAnimator {

    public void slide(@NotNull Shell shell, @NotNull Point newLocation) {
        final Point oldLocation = shell.getLocation();
        final long startTime = System.currentTimeMillis();

        int duration = 300;
        int base = 10;

        // Progress in tenths of the distance for each step
        final int[] steps = {
            0, 1, 5, 9, base
        };
        // Five steps over 300 ms give 300 / 5 = 60 ms between steps.
        final int interval = duration / steps.length;

        SwtThreads.runAfter(interval, new ShellSlideStep(
            this, shell, startTime, steps, oldLocation, newLocation, interval));
    }

    protected void onSlideFinished() {
    }
}
