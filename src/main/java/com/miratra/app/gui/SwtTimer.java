/*
 * Schedules one shared Runnable with the display's timerExec, so start and stop always refer to
 * the same pending run. The running flag lets a run that was already queued notice that it was
 * stopped. start and stop must be called on the UI thread.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Calls {@link #onTimer()} on the UI thread after the delay, once or, when repeating, every delay until
 * {@link #stop()}. It stops by itself when the widget is disposed. Starting a running timer starts its delay anew.
 */
public abstract class SwtTimer {
    private int delay;
    private final boolean repeat;
    @NotNull
    private final Widget widget;
    /**
     * A single instance is needed: timerExec identifies the pending run by this runnable, so a new
     * start replaces it and stop cancels it.
     */
    private final Runnable tick = this::tick;
    private boolean running;

    protected SwtTimer(int delay, boolean repeat, @NotNull Widget widget) {
        this.delay = delay;
        this.repeat = repeat;
        this.widget = widget;
    }

    protected abstract void onTimer();

    public void setDelay(int delay) {
        // The new delay takes effect at the next start or the next repeat, not on a run that is
        // already pending.
        this.delay = delay;
    }

    public void start() {
        SwtThreads.checkSwtThread();
        if (widget.isDisposed()) {
            return;
        }
        running = true;
        widget.getDisplay().timerExec(delay, tick);
    }

    public void stop() {
        SwtThreads.checkSwtThread();
        running = false;
        if (!widget.isDisposed()) {
            // A negative delay cancels the pending run.
            widget.getDisplay().timerExec(-1, tick);
        }
    }

    private void tick() {
        // Also ends a run that was queued before stop, or that fires after the widget was
        // disposed.
        if (!running || widget.isDisposed()) {
            running = false;
            return;
        }
        if (repeat) {
            // The next run is scheduled before onTimer, so onTimer may call stop to cancel it.
            widget.getDisplay().timerExec(delay, tick);
        } else {
            running = false;
        }
        onTimer();
    }
}
