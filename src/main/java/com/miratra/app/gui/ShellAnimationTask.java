/*
 * One repeating step of a shell resize animation. Each run turns the elapsed time since startTime
 * into an index into steps, whose values are tenths of the way from startSize to finalSize. It
 * resizes the shell and reports the step to the animator. It then schedules itself again after
 * delay, until the last step sets the final size, re-enables the shell and calls onFinish.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

import talvatra.Ranges;

class ShellAnimationTask implements Runnable {
	final ShellAnimator animator;
	final Shell shell;
	final long startTime;
	final int[] steps;
	final Point startSize;
	final Point finalSize;
	final int offsetDx;
	final int offsetDy;
	final int delay;

	ShellAnimationTask(ShellAnimator animator, Shell shell, long startTime, int[] steps, Point finalSize, Point startSize, int offsetDx, int offsetDy, int delay) {
		this.animator = animator;
		this.shell = shell;
		this.startTime = startTime;
		this.steps = steps;
		this.finalSize = finalSize;
		this.startSize = startSize;
		this.offsetDx = offsetDx;
		this.offsetDy = offsetDy;
		this.delay = delay;
	}

	@Override
	public void run() {
		// A disposed shell ends the animation quietly; onFinish is not called and the shell is not
		// re-enabled.
		if (shell.isDisposed()) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		long deltaTime = currentTime - startTime;
		// The 300 ms total span is spread over the step count. For example, 120 ms elapsed with 5
		// steps gives 120 * 5 / 300 = 2, and the clamp keeps late runs on the last step.
		int stepIndex = (int) (deltaTime * steps.length / 300L);
		stepIndex = Ranges.clampInt(0, stepIndex, steps.length - 1);
		int currentStep = steps[stepIndex];
		// Step values are tenths: with steps[2] = 5, a width going from 400 to 200 gives stepDx =
		// -200 * 5 / 10 = -100 and nextWidth 300.
		int stepDx = (finalSize.x - startSize.x) * currentStep / 10;
		int stepDy = (finalSize.y - startSize.y) * currentStep / 10;
		int nextWidth = startSize.x + stepDx;
		int nextHeight = startSize.y + stepDy;
		Point size = shell.getSize();
		if (size.x != nextWidth || size.y != nextHeight) {
			// onStep gets the change plus the shrink offset. In the 400-to-200 case the offset is
			// 200, so it gets -100 + 200 = 100, and the result never goes below zero as the shell
			// shrinks.
			animator.onStep(stepDx + offsetDx, stepDy + offsetDy);
			shell.setSize(nextWidth, nextHeight);
		}
		// Timing relies on the clock, so one run can skip several steps. The final step is always
		// reached, because the index is clamped and rescheduling stops only there.
		if (stepIndex + 1 < steps.length) {
			SwtThreads.runAfter(delay, this);
		} else {
			// Sets finalSize exactly, even when the step arithmetic rounded, before handing
			// control back.
			shell.setSize(finalSize);
			shell.setEnabled(true);
			animator.onFinish();
		}
	}
}
