/*
 * Listens to mouse, key and dispose events on one table and turns a hover into an asynchronous
 * tooltip request. The hover point is kept, the callback is asked for text, and accept later shows
 * a popup below that point. Any other listened event clears the point and hides the popup, so an
 * answer that arrives after the mouse has moved shows nothing.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rich tooltips for the cells of a table: when the mouse rests on the table, the callback gets
 * the point and answers with the tooltip text through {@link #accept(RichTextBuilder)}. The
 * tooltip shows a step below the point and goes after the duration, or when the mouse moves,
 * leaves or clicks, or a key is pressed.
 */
public final class SmoothScroller implements Listener, TooltipConsumer {
    @NotNull
    private final Table table;
    /**
     * A single Runnable instance is kept, so the pending timer can be cancelled with the same
     * object it was scheduled with.
     */
    private final Runnable hideTask = this::hide;
    /**
     * In milliseconds; 5000 unless changed.
     */
    private int duration = 5000;
    private int step;
    @Nullable
    private PointConsumer callback;
    @Nullable
    private Point hoverPoint;
    @Nullable
    private Shell popup;

    public SmoothScroller(@NotNull Table table) {
        this.table = table;
        table.addListener(SWT.MouseHover, this);
        table.addListener(SWT.MouseMove, this);
        table.addListener(SWT.MouseExit, this);
        table.addListener(SWT.MouseDown, this);
        table.addListener(SWT.MouseWheel, this);
        table.addListener(SWT.KeyDown, this);
        table.addListener(SWT.Dispose, this);
    }

    /**
     * How long, in milliseconds, a tooltip is shown at most.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * How far, in pixels, below the mouse a tooltip is shown.
     */
    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Gets the point, in table coordinates, that the mouse rests on.
     */
    public void setCallback(@Nullable PointConsumer callback) {
        this.callback = callback;
    }

    @Override
    public void handleEvent(Event event) {
        if (event.type == SWT.MouseHover) {
            hide();
            if (callback != null) {
                hoverPoint = new Point(event.x, event.y);
                // The callback gets its own copy, so changing that copy does not move the stored
                // hover point.
                callback.accept(new Point(event.x, event.y));
            }
        } else {
            hoverPoint = null;
            hide();
        }
    }

    /**
     * Shows the tooltip text for the point the mouse rests on; null or an empty text shows none.
     */
    @Override
    public void accept(@Nullable RichTextBuilder text) {
        hide();
        // Whitespace-only text counts as empty. A cleared hover point means the mouse has left or
        // moved since the request.
        if (text == null || text.getText().trim().isEmpty() || hoverPoint == null || table.isDisposed()) {
            return;
        }
        final Point location = table.toDisplay(hoverPoint.x, hoverPoint.y + step);
        popup = LinkTooltip.show(table, text, location);
        // The timer hides the popup after the duration; hide cancels the timer first if the popup
        // goes earlier.
        table.getDisplay().timerExec(duration, hideTask);
    }

    private void hide() {
        if (popup == null) {
            return;
        }
        if (!popup.isDisposed()) {
            // In SWT a negative delay cancels the scheduled hide task.
            popup.getDisplay().timerExec(-1, hideTask);
            popup.dispose();
        }
        popup = null;
    }
}
