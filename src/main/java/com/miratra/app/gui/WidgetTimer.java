/*
 * Adapts SwtTimer to DelayedTask: each timer tick calls the abstract run, and cancel sets a
 * permanent flag before stopping, so later start calls return without restarting.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * A {@link SwtTimer} run as a {@link DelayedTask}: {@link #run()} is called on each tick; once cancelled it does not
 * start again.
 */
public abstract class WidgetTimer extends SwtTimer implements DelayedTask {
    /**
     * Never reset, so a cancelled timer stays stopped for good.
     */
    private boolean cancelled;

    protected WidgetTimer(int delay, boolean repeat, @NotNull Widget widget) {
        super(delay, repeat, widget);
    }

    protected abstract void run();

    @Override
    protected final void onTimer() {
        run();
    }

    @Override
    public void start() {
        if (cancelled) {
            return;
        }
        super.start();
    }

    @Override
    public void cancel() {
        cancelled = true;
        stop();
    }
}
