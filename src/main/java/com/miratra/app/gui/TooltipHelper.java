/*
 * Manages at most one delayed SWT tooltip placed below a control. show first hides any earlier
 * tooltip, then queues a timer task on the anchor's display, and the task creates the tooltip only
 * if it is still the pending one. The fields are shared by show, the task and hide; hide resets
 * all of them and runs the callback only if something was pending or visible.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolTip;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows one tooltip below a control after a delay; it is showing from the call of {@link #show} until
 * {@link #hide()}.
 */
public final class TooltipHelper {
    private ToolTip toolTip;
    /**
     * The queued show task, compared by identity so a superseded task does nothing when its timer
     * fires.
     */
    private Runnable pending;
    private Control anchor;
    private Runnable onHide;

    public TooltipHelper() {
    }

    /**
     * @param text     null shows nothing and hides a shown tooltip
     * @param autoHide whether the tooltip hides by itself after a while
     * @param onHide   run when the tooltip is hidden by {@link #hide()}
     */
    public void show(@Nullable String text, int delayMillis, boolean autoHide, @NotNull Control anchor,
                     @NotNull Runnable onHide) {
        hide();
        if (text == null || anchor.isDisposed()) {
            return;
        }
        this.anchor = anchor;
        this.onHide = onHide;
        final Runnable showTask = new Runnable() {
            @Override
            public void run() {
                if (pending != this || anchor.isDisposed()) {
                    return;
                }
                pending = null;
                toolTip = new ToolTip(anchor.getShell(), SWT.NONE);
                toolTip.setMessage(text);
                toolTip.setAutoHide(autoHide);
                // The control's bottom-left corner in display coordinates, so the tooltip appears
                // just below the anchor.
                final Point location = anchor.toDisplay(0, anchor.getSize().y);
                toolTip.setLocation(location);
                toolTip.setVisible(true);
            }
        };
        pending = showTask;
        // A negative delay is clamped to zero, e.g. -50 gives 0, because a negative time passed to
        // timerExec cancels the task instead of running it.
        anchor.getDisplay().timerExec(Math.max(0, delayMillis), showTask);
    }

    public boolean isShowing() {
        return pending != null || toolTip != null && !toolTip.isDisposed() && toolTip.isVisible();
    }

    public void hide() {
        // Taken before the state is cleared, so the callback runs only when a tooltip was pending
        // or visible.
        final boolean wasShowing = isShowing();
        if (pending != null && !anchor.isDisposed()) {
            anchor.getDisplay().timerExec(-1, pending);
        }
        pending = null;
        if (toolTip != null && !toolTip.isDisposed()) {
            toolTip.dispose();
        }
        toolTip = null;
        final Runnable hideCallback = onHide;
        onHide = null;
        anchor = null;
        if (wasShowing && hideCallback != null) {
            hideCallback.run();
        }
    }
}
