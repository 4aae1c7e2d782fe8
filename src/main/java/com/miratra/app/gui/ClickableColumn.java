package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column whose cells contain parts that can be clicked, such as links.
 */
public interface ClickableColumn {
    /**
     * The value of the clickable part of the row's cell at the point, or null if there is none.
     *
     * @param point relative to the top-left corner of the cell
     */
    @Nullable
    Object getCellValueAt(@NotNull Object row, @NotNull Point point);
}
