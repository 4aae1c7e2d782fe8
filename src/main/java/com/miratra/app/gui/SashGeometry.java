/*
 * Each constant picks one axis of a size, WIDTH the x and HEIGHT the y, so sash code can work
 * along either axis through the same measure call.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The two axes a sash layout splits along.
 */
enum SashGeometry implements SizeMeasure {
    WIDTH {
        @Override
        public int measure(@NotNull Point size) {
            return size.x;
        }
    },
    HEIGHT {
        @Override
        public int measure(@NotNull Point size) {
            return size.y;
        }
    };

    @NotNull
    static Point sizeOf(@NotNull Control control, boolean flushCache) {
        // flushCache is passed to the layout helper unchanged.
        return LayoutUtils.computeSize(control, flushCache);
    }
}
