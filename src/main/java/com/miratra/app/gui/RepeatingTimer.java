/*
 * Narrows the animation timer to a start/onTick pair: start begins the timer, and each tick of the
 * base class goes to onTick.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Calls {@link #onTick()} on the UI thread every interval after {@link #start()}, once or, when
 * repeating, until {@link #stop()} or until the widget is disposed.
 */
public abstract class RepeatingTimer extends AnimationTimer {

    protected RepeatingTimer(int interval, boolean repeat, @NotNull Widget widget) {
        super(interval, repeat, widget);
    }

    protected abstract void onTick();

    public void start() {
        // Only delegates to begin; the interval, repetition and widget are fixed by the
        // constructor.
        begin();
    }

    @Override
    protected final void tick() {
        onTick();
    }
}
