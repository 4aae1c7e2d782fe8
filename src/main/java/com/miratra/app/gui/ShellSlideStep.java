/*
 * Moves a shell one animation step toward its target, choosing the step from elapsed time rather
 * than from a counter, and reschedules itself until the last step or until the shell is disposed.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

import talvatra.Ranges;

@SuppressWarnings("ClassHasNoToStringMethod")
class ShellSlideStep implements Runnable {
    final ShellSlideAnimator owner;
    final Shell shell;
    final long startTime;
    final int[] steps;
    final Point startLocation;
    final Point endLocation;
    final int interval;
    ShellSlideStep(ShellSlideAnimator owner, Shell shell, long startTime, int[] steps, Point startLocation, Point endLocation, int interval) {
        this.owner = owner;
        this.shell = shell;
        this.startTime = startTime;
        this.steps = steps;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.interval = interval;
    }

    @Override
    public void run() {
        if (shell.isDisposed()) {
            owner.onSlideFinished();
            return;
        }

        final long elapsed = System.currentTimeMillis() - startTime;
        // 300 here and the divisor 10 below must match duration and base in
        // ShellSlideAnimator.slide. For example, 130 ms elapsed gives 130*5/300 = 2 and step 5, so
        // an x moving from 100 to 300 lands at 100 + 200*5/10 = 200.
        final int progress = (int) (elapsed * steps.length / 300);
        final int i = Ranges.clampInt(0, progress, steps.length - 1);

        final int step = steps[i];
        final int newX = startLocation.x + (endLocation.x - startLocation.x) * step / 10;
        final int newY = startLocation.y + (endLocation.y - startLocation.y) * step / 10;
        final Point oldLocation = shell.getLocation();
        if (oldLocation.x != newX || oldLocation.y != newY) {
            shell.setLocation(newX, newY);
        }

        int next = i + 1;
        // Because the index comes from time, late runs can skip steps; the slide ends once time
        // maps to the last index, after 240 ms.
        if (next < steps.length) {
            SwtThreads.runAfter(interval, this);
        } else {
            owner.onSlideFinished();
        }
    }
}
