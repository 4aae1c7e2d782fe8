/*
 * Resizes a shell to a target size. A hidden shell is resized at once; a visible one is animated
 * in timed steps by a ShellAnimationTask. onStep and onFinish are empty hooks for subclasses,
 * called during and after the resize.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public class ShellAnimator {
	private static final int SHELL_RESIZE_TIME = 300;
	private static final int SHELL_RESIZE_FRAMES = 10;

	public void animateResize(@NotNull Shell shell, @NotNull Point finalSize) {
		// A hidden shell skips the animation: it is resized, onFinish runs, and the layout is
		// redone with all children marked changed.
		if (!shell.isVisible()) {
			shell.setSize(finalSize);
			onFinish();
			shell.layout(true, true);
			return;
		}
		Point startSize = shell.getSize();
		// These offsets measure how much each side shrinks; they are 0 when the shell grows.
		int offsetDx = Math.max(0, startSize.x - finalSize.x);
		int offsetDy = Math.max(0, startSize.y - finalSize.y);

		// The shell stays disabled until the task's final step re-enables it.
		shell.setEnabled(false);

		long startTime = System.currentTimeMillis();
		int resizeSteps[] = {0, 1, 5, 9, 10};
		// 300 / 5 = 60 ms between steps, which is also the wait before the first step.
		int delay = SHELL_RESIZE_TIME / resizeSteps.length;

		SwtThreads.runAfter(delay,
			new ShellAnimationTask(this, shell, startTime, resizeSteps, finalSize, startSize,
				offsetDx, offsetDy, delay));
	}

	protected void onStep(int dx, int dy) {}

	protected void onFinish() {}
}
