/*
 * adjustSize measures the shell's preferred size with the content as it stands, and again with the
 * content locked to 0x0, then derives a target size and passes it to animateResize. onStep
 * overrides the content's size with the given size. onFinish clears the override and raises the
 * shell minimum when open, or hides the content when closed. setContent must come first, since
 * every path reads the content.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Shows or hides a content control by animating the size of its shell. While the content is
 * hidden, its size is overridden with the smallest possible size, so the rest of the layout
 * keeps its size.
 *
 * @see PopupPlacer
 */
public abstract class PopupLayer extends ResizeAnimation {
    private Control content;
    /**
     * Height the content adds to the shell, set by adjustSize before it animates: expanded height
     * minus locked height when opening, and 0 when closing. Subclasses read it during
     * animateResize.
     */
    protected int extraHeight;

    protected abstract boolean isOpen();

    protected PopupLayer() {}

    @Override
    protected void onStep(int width, int height) {
        LayoutUtil.setSizeOverride(content, new Point(width, height));
    }

    @Override
    protected void onFinish() {
        if (isOpen()) {
            lockContentSize(false);
            Shell shell = content.getShell();
            shell.setMinimumSize(LayoutUtil.computeShellSize(shell));
        } else {
            content.setVisible(false);
        }
    }

    public void adjustSize(boolean isExpanding) {
        Shell shell = content.getShell();
        Point originalSize = shell.getSize();
        Point targetSize;
        // Opening example: a 400x300 shell that measures 350x420 with content and 350x300 locked
        // gives extraHeight 120 and a target of 400x420. The width never shrinks below the current
        // one.
        if (isExpanding) {
            lockContentSize(false);

            content.setVisible(true);
            Point expandSize = LayoutUtil.computeShellSize(shell);

            lockContentSize(true);
            Point collapsedSize = LayoutUtil.computeShellSize(shell);

            int width = Math.max(originalSize.x, Math.max(expandSize.x, collapsedSize.x));
            extraHeight = expandSize.y - collapsedSize.y;
            int height = originalSize.y + extraHeight;
            targetSize = new Point(width, height);
        } else {
            // Closing example: a 400x420 shell that measures 350x420 as it stands and 350x300
            // locked gives a target of 400x300. The minimum drops to the locked size first so that
            // the shell is allowed to shrink.
            Point collapsedSize = LayoutUtil.computeShellSize(shell);

            lockContentSize(true);
            Point lockedSize = LayoutUtil.computeShellSize(shell);
            LayoutUtil.setSizeOverride(content, LayoutUtil.getSizeOverride(content));

            int width = Math.max(lockedSize.x, originalSize.x - (collapsedSize.x - lockedSize.x));
            int height = Math.max(lockedSize.y, originalSize.y - (collapsedSize.y - lockedSize.y));
            targetSize = new Point(width, height);

            shell.setMinimumSize(lockedSize);
            extraHeight = 0;
        }

        animateResize(shell, targetSize);
    }

    public void setContent(@NotNull Control content) {
        this.content = content;
        if (!isOpen()) {
            lockContentSize(true);
            content.setVisible(false);
        }
    }

    /**
     * Locking overrides the content's size with 0x0 so that it adds nothing to layouts; unlocking
     * removes the override.
     */
    private void lockContentSize(boolean lock) {
        LayoutUtil.setSizeOverride(content, lock ? new Point(0, 0) : null);
    }
}
