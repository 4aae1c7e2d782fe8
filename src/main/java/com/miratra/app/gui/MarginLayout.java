/*
 * Layout that places a lone child inset by padding on every side and stretches it to fill the rest
 * of the composite, never below its preferred size. With zero or several children it sizes only
 * the padding and moves nothing.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

final class MarginLayout extends Layout {
    private final int padding;

    public MarginLayout(int padding) {
        this.padding = padding;
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean changed) {
        // Size hints are ignored. With padding 5 and a child preferring 100x40, the result is
        // 110x50.
        int width = 2 * padding;
        int height = 2 * padding;
        Control[] children = composite.getChildren();
        if (children.length == 1) {
            Point childSize = LayoutUtil.getPreferredSize(children[0]);
            width += childSize.x;
            height += childSize.y;
        }
        return new Point(width, height);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
        Control[] children = composite.getChildren();
        if (children.length == 1) {
            Control child = children[0];
            Point childSize = LayoutUtil.getPreferredSize(child, flushCache);
            // Example: padding 5, a parent of 200x30 and a child preferring 100x40 give bounds 5,5
            // 190x40, so the child runs past the parent's bottom edge.
            Point parentSize = composite.getSize();
            // use minimum preferred size when larger than the parent control
            child.setBounds(padding, padding, Math.max(childSize.x, parentSize.x - 2 * padding), Math.max(childSize.y, parentSize.y - 2 * padding));
        }
    }
}
