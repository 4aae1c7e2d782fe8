/*
 * Opens a tooltip-style window of rich text below a Link and closes it on link events. The
 * constructor registers this object as the listener for mouse exit, mouse down and dispose on the
 * link, and handleEvent always hides, so each of these events closes the window. open builds a new
 * window through show each time, and hide disposes the old one first, so at most one is open. show
 * is also package-visible, so other classes can open the same kind of window at a location of
 * their own.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows rich text in a tooltip window below a link when it is opened, typically by a click on the
 * link; it goes when the mouse leaves or presses the link, or clicks into the window.
 */
public final class LinkTooltip implements Listener {
    @NotNull
    private final Link link;
    @Nullable
    private RichTextBuilder content;
    @Nullable
    private Shell popup;

    public LinkTooltip(@NotNull Link link) {
        this.link = link;
        link.addListener(SWT.MouseExit, this);
        link.addListener(SWT.MouseDown, this);
        link.addListener(SWT.Dispose, this);
    }

    /**
     * The text shown from the next {@link #open()} on; null shows none.
     */
    public void setContent(@Nullable RichTextBuilder content) {
        this.content = content;
    }

    /**
     * Shows the content below the link.
     */
    public void open() {
        // Any window already open is closed first, even when there is nothing new to show.
        hide();
        if (content == null || link.isDisposed()) {
            return;
        }
        // The point is the link's bottom-left corner in display coordinates, so the window opens
        // right below the link.
        popup = show(link, content, link.toDisplay(0, link.getSize().y));
        // A mouse press in the window closes it too, through handleEvent.
        popup.addListener(SWT.MouseDown, this);
    }

    @Override
    public void handleEvent(Event event) {
        hide();
    }

    private void hide() {
        // The window may already be disposed, for example together with its parent shell.
        if (popup != null && !popup.isDisposed()) {
            popup.dispose();
        }
        popup = null;
    }

    /**
     * Opens a tooltip window of the owner's shell with the content, at the location in display
     * coordinates, moved into the monitor there.
     */
    @NotNull
    static Shell show(@NotNull Control owner, @NotNull RichTextBuilder content, @NotNull Point location) {
        final Display display = owner.getDisplay();
        // A child of the owner's shell, so it closes with that shell. It stays on top and does not
        // take the focus from the owner.
        final Shell shell = new Shell(owner.getShell(), SWT.TOOL | SWT.ON_TOP | SWT.NO_FOCUS);
        final FillLayout layout = new FillLayout();
        layout.marginWidth = 4;
        layout.marginHeight = 4;
        shell.setLayout(layout);
        shell.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        final StyledText text = new StyledText(shell, SWT.READ_ONLY | SWT.MULTI);
        text.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        text.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        text.setCaret(null);
        // Disabled, so the text takes no focus and no selection.
        text.setEnabled(false);
        content.applyTo(text);
        // The window is packed before its size is read, so the size fits the content.
        shell.pack();
        final Point size = shell.getSize();
        final Rectangle monitor = SwtUtils.getMonitorBoundsAt(location, display);
        // The window is pushed back inside the monitor. On a monitor from 0 to 1920, a window 300
        // wide requested at x = 1800 moves to min(1800, 1620) = 1620. A window wider than the
        // monitor is placed at the monitor's left edge.
        final int x = Math.max(monitor.x, Math.min(location.x, monitor.x + monitor.width - size.x));
        final int y = Math.max(monitor.y, Math.min(location.y, monitor.y + monitor.height - size.y));
        shell.setLocation(x, y);
        shell.setVisible(true);
        return shell;
    }
}
