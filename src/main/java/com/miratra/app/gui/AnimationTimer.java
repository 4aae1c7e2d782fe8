/*
 * Runs a subclass's tick on the SWT UI thread through Display.timerExec. The running flag is
 * shared between begin, stop and the scheduled step.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Calls {@link #tick()} on the UI thread every interval after {@link #begin()}, once or, when
 * repeating, until {@link #stop()} or until the widget is disposed.
 */
public abstract class AnimationTimer {
  private final int interval;
  private final boolean repeat;
  @NotNull
  private final Widget widget;
  /**
   * A single Runnable instance for the whole lifetime, so the cancel in stop names the same
   * runnable that was scheduled.
   */
  private final Runnable step = this::step;
  private boolean running;

  protected AnimationTimer(int interval, boolean repeat, @NotNull Widget widget) {
    this.interval = interval;
    this.repeat = repeat;
    this.widget = widget;
  }

  protected abstract void tick();

  public void begin() {
    SwtThreads.checkSwtThread();
    if (running || widget.isDisposed()) {
      return;
    }
    running = true;
    widget.getDisplay().timerExec(interval, step);
  }

  public void stop() {
    SwtThreads.checkSwtThread();
    running = false;
    if (!widget.isDisposed()) {
      // A negative delay cancels the pending run.
      widget.getDisplay().timerExec(-1, step);
    }
  }

  private void step() {
    if (!running || widget.isDisposed()) {
      running = false;
      return;
    }
    // The next run is scheduled, or running is cleared, before tick is called. This lets tick call
    // stop to cancel the next run, or call begin to start again.
    if (repeat) {
      widget.getDisplay().timerExec(interval, step);
    } else {
      running = false;
    }
    tick();
  }
}
