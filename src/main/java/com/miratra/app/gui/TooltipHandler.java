package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the tooltip of a table cell.
 */
public interface TooltipHandler {
    /**
     * The cell's own text as tooltip.
     */
    TooltipHandler TEXT = TooltipMode.TEXT;

    /**
     * @param where the point within the cell
     */
    @Nullable
    String getTooltip(@NotNull TableHandler column, @NotNull Object row, @NotNull Point where);
}
