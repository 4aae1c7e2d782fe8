/*
 * Paints a red outline along a composite's edges as a debug aid.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("ClassHasNoToStringMethod")
final class OutlinePaintListener implements PaintListener {

    final Composite composite;

    OutlinePaintListener(Composite composite) {
        this.composite = composite;
    }

    @Override
    public void paintControl(PaintEvent e) {
        e.gc.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_RED));

        final Point size = composite.getSize();
        // Minus one keeps the border inside the control: SWT draws the edges at x and x + width,
        // so a 100x50 composite is outlined on pixels 0..99 by 0..49.
        e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
    }
}
