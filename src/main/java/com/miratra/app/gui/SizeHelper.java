/*
 * Gives a control's preferred size through the layout helper, flushing cached sizes when asked.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class SizeHelper {
    private SizeHelper() {
    }

    @NotNull
    public static Point preferredSize(@NotNull Control control, boolean flushCache) {
        return LayoutUtils.computeSize(control, flushCache);
    }
}
