/*
 * Keeps size hints and minimum sizes on each control under widget data keys, and always copies
 * Points on the way in and out, so callers never share a stored instance. computeSize is the
 * central measurement: a full hint replaces measuring, and a partial hint fixes one side while the
 * other is measured. Other helpers build on it: pack, disableWrap and getMinimumSize. initTree and
 * position are separate helpers for trees and for placing a control in an area.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Size hints and minimum sizes kept on the controls themselves, and the size computation the
 * program's layouts use: the preferred size of a control with its size hint applied.
 */
public final class LayoutUtils {
    /**
     * These keys are the only link between the stored values and the helpers that read them; any
     * code that reads them directly must use the same strings.
     */
    private static final String SIZE_HINT_KEY = "com.miratra.sizeHint";
    private static final String MINIMUM_SIZE_KEY = "com.miratra.minimumSize";

    private LayoutUtils() {
    }

    @Nullable
    public static Point getSizeHint(@NotNull Control control) {
        final Point hint = (Point) control.getData(SIZE_HINT_KEY);
        return hint != null ? new Point(hint.x, hint.y) : null;
    }

    /**
     * A component of the hint that is {@link SWT#DEFAULT} keeps the computed value; null removes the hint.
     */
    public static void setSizeHint(@NotNull Control control, @Nullable Point hint) {
        // A copy is stored, so changing the caller's Point later does not move the hint.
        control.setData(SIZE_HINT_KEY, hint != null ? new Point(hint.x, hint.y) : null);
    }

    /**
     * The stored minimum size, or the preferred size when none was set.
     */
    @NotNull
    public static Point getMinimumSize(@NotNull Control control) {
        final Point minimum = (Point) control.getData(MINIMUM_SIZE_KEY);
        // The minimum size falls back to the cached preferred size, with any size hint applied.
        return minimum != null ? new Point(minimum.x, minimum.y) : computeSize(control, false);
    }

    public static void setMinimumSize(@NotNull Control control, @Nullable Point minimum) {
        control.setData(MINIMUM_SIZE_KEY, minimum != null ? new Point(minimum.x, minimum.y) : null);
    }

    /**
     * The preferred size of the control, with the components of its size hint in place of the computed ones.
     */
    @NotNull
    public static Point computeSize(@NotNull Control control, boolean flushCache) {
        final Point hint = (Point) control.getData(SIZE_HINT_KEY);
        // Both sides fixed: the stored hint is returned and the control is not measured.
        if (hint != null && hint.x != SWT.DEFAULT && hint.y != SWT.DEFAULT) {
            return new Point(hint.x, hint.y);
        }
        // One fixed side is passed as the width or height hint for measuring, and the other is
        // computed. A hint of (200, SWT.DEFAULT) gives the height that the control needs at a
        // width of 200.
        final Point size = control.computeSize(hint != null ? hint.x : SWT.DEFAULT, hint != null ? hint.y : SWT.DEFAULT, flushCache);
        return new Point(size.x, size.y);
    }

    @NotNull
    public static Point getPreferredSize(@NotNull Control control) {
        return computeSize(control, false);
    }

    /**
     * Makes the given size the control's size hint and its current size.
     */
    public static void setSize(@NotNull Control control, @NotNull Point size) {
        // The hint is stored as well, so a later layout keeps the size instead of measuring again.
        setSizeHint(control, size);
        control.setSize(size.x, size.y);
    }

    /**
     * Resizes the control to its preferred size.
     */
    public static void pack(@NotNull Control control) {
        // Measured with caches flushed, and any size hint still applies.
        final Point size = computeSize(control, true);
        control.setSize(size.x, size.y);
    }

    /**
     * Fixes the label's size to the size of its current text, so later text changes do not re-wrap
     * or resize it.
     */
    public static void disableWrap(@NotNull Control label) {
        // The old hint must be cleared first, or computeSize would just return it instead of
        // measuring the current text.
        setSizeHint(label, null);
        setSizeHint(label, computeSize(label, true));
    }

    /**
     * A plain left double-click on an item with children expands or collapses it.
     */
    public static void initTree(@NotNull Tree tree) {
        tree.addListener(SWT.MouseDoubleClick, (Event event) -> {
            // Double-clicks with modifiers or other buttons are left to other listeners.
            if (!SwtUtils.isPlainLeftDoubleClick(event)) {
                return;
            }
            final TreeItem item = tree.getItem(new Point(event.x, event.y));
            // Leaf items and clicks that miss every item change nothing.
            if (item != null && item.getItemCount() > 0) {
                item.setExpanded(!item.getExpanded());
            }
        });
    }

    /**
     * Places the control of the given size in the area. A side that is filled is stuck to the area's
     * edge: both sides filled stretch the control over the area, one side aligns it there, none
     * centres it.
     */
    public static void position(@NotNull Control control, int width, int height, int areaX, int areaY, int areaWidth, int areaHeight,
                                boolean fillLeft, boolean fillTop, boolean fillRight, boolean fillBottom) {
        int x;
        // The control is never larger than the area unless both sides are filled.
        int w = Math.min(width, areaWidth);
        if (fillLeft && fillRight) {
            x = areaX;
            w = areaWidth;
        } else if (fillLeft) {
            x = areaX;
        } else if (fillRight) {
            // For example, an area at x 10 with width 100 and a control 40 wide gives x = 70.
            x = areaX + areaWidth - w;
        } else {
            // Centred with integer division: the same area gives x = 10 + 60 / 2 = 40. An odd
            // remainder leaves the extra pixel on the right.
            x = areaX + (areaWidth - w) / 2;
        }

        int y;
        int h = Math.min(height, areaHeight);
        if (fillTop && fillBottom) {
            y = areaY;
            h = areaHeight;
        } else if (fillTop) {
            y = areaY;
        } else if (fillBottom) {
            y = areaY + areaHeight - h;
        } else {
            y = areaY + (areaHeight - h) / 2;
        }
        // Bounds are in the parent's coordinates, like the area passed in.
        control.setBounds(x, y, w, h);
    }
}
