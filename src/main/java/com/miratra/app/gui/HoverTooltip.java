/*
 * One listener on the control sends hover positions to the PointConsumer and hides the tip on
 * every other registered event. show builds a fresh tool shell around a read-only StyledText each
 * time, sizes and places it, and keeps it in the shell field that hide disposes and clears. An
 * optional timer hides it, but only if it is still the tip shown.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tooltip with rich text for a control. When the mouse rests over the control the listener gets
 * the position and may {@link #show} a text there; the tooltip goes away when the mouse moves,
 * leaves or clicks, and after the delay.
 */
public final class HoverTooltip {
    /**
     * Pixels between the pointer and the tip's top edge, so the tip doesn't cover the cursor.
     */
    private static final int OFFSET_Y = 16;

    private final Control control;
    private final Integer maxWidth;
    private PointConsumer listener;
    private int delay;
    private Shell shell;

    /**
     * @param maxWidth the width at which the text wraps, at a DPI factor of 1; null for no limit
     */
    public HoverTooltip(@NotNull Control control, @Nullable Integer maxWidth) {
        this.control = control;
        this.maxWidth = maxWidth;
        final Listener handler = new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (event.type == SWT.MouseHover) {
                    if (listener != null) {
                        listener.accept(new Point(event.x, event.y));
                    }
                } else {
                    // Moving, leaving, clicking, scrolling, typing or disposing the control all
                    // end the tip.
                    hide();
                }
            }
        };
        control.addListener(SWT.MouseHover, handler);
        control.addListener(SWT.MouseMove, handler);
        control.addListener(SWT.MouseExit, handler);
        control.addListener(SWT.MouseDown, handler);
        control.addListener(SWT.MouseWheel, handler);
        control.addListener(SWT.KeyDown, handler);
        control.addListener(SWT.Dispose, handler);
    }

    /**
     * Receives the position of the mouse, relative to the control, when it rests there.
     */
    public void setListener(@Nullable PointConsumer listener) {
        this.listener = listener;
    }

    /**
     * How long a tooltip stays shown, in milliseconds; 0 or less keeps it until the mouse moves.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Shows the text below the mouse pointer, replacing a tooltip that is shown.
     */
    public void show(@NotNull RichTextBuilder text) {
        hide();
        if (control.isDisposed()) {
            return;
        }
        // NO_FOCUS keeps the keyboard focus in the control; as a child of the control's shell, the
        // tip is disposed along with that shell.
        final Shell tip = new Shell(control.getShell(), SWT.TOOL | SWT.ON_TOP | SWT.NO_FOCUS);
        final FillLayout layout = new FillLayout();
        layout.marginWidth = 3;
        layout.marginHeight = 3;
        tip.setLayout(layout);
        tip.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        final StyledText styledText = new StyledText(tip, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);
        styledText.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        styledText.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        styledText.setCaret(null);
        text.applyTo(styledText);

        Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        if (maxWidth != null) {
            // maxWidth 300 at DPI factor 2 gives 600; a tip preferring 900 is recomputed at 600
            // wide, so the text wraps and the tip grows taller.
            final int limit = maxWidth * SwtUtils.getDpiFactorOf(control);
            if (size.x > limit) {
                size = tip.computeSize(limit, SWT.DEFAULT);
            }
        }
        // These are display coordinates, unlike the control-relative point given to the listener.
        final Point cursor = control.getDisplay().getCursorLocation();
        final Rectangle bounds = new Rectangle(cursor.x, cursor.y + OFFSET_Y, size.x, size.y);
        tip.setBounds(SwtUtils.fitRectangleToDisplay(bounds, control.getDisplay()));
        // Stored before the timer starts, so the timer's check below can recognize this tip.
        shell = tip;
        tip.setVisible(true);
        if (delay > 0) {
            control.getDisplay().timerExec(delay, () -> {
                // A later show replaces shell, so an older timer leaves the newer tip alone: a tip
                // shown at 0 with 2000 ms and replaced at 1000 means the first timer finds another
                // shell when it fires.
                if (shell == tip) {
                    hide();
                }
            });
        }
    }

    public void hide() {
        if (shell != null) {
            // The tip may already be gone with its parent shell, hence the check; a second hide
            // does nothing.
            if (!shell.isDisposed()) {
                shell.dispose();
            }
            shell = null;
        }
    }
}
