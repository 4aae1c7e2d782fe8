/*
 * Per-column tooltip gate: it forwards tooltip requests to the current handler, NONE until one is
 * set, and returns null between a mouse-down and the next mouse-up or reset. The event and row
 * passed to the mouse methods are not used; only the pressed flag changes.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tooltips of one table column, given by its {@link TooltipHandler}; none while a mouse button is held down on
 * a cell of the column.
 */
public final class TooltipSupport {
    @NotNull
    private final TableHandler column;
    @NotNull
    private TooltipHandler handler = TooltipMode.NONE;
    /**
     * Set by onMouseDown, cleared by onMouseUp and reset; it is one flag for the whole column, not
     * per row.
     */
    private boolean pressed;

    public TooltipSupport(@NotNull TableHandler column) {
        this.column = column;
    }

    public void setTooltipHandler(@NotNull TooltipHandler handler) {
        this.handler = handler;
    }

    @Nullable
    public String getTooltip(@NotNull Object row, @NotNull Point where) {
        if (pressed) {
            return null;
        }
        return handler.getTooltip(column, row, where);
    }

    public void onMouseDown(@NotNull Event event, @NotNull Object row) {
        pressed = true;
    }

    public void onMouseUp(@NotNull Event event, @NotNull Object row) {
        pressed = false;
    }

    /**
     * Forgets the mouse state, as when the column leaves its table.
     */
    public void reset() {
        pressed = false;
    }
}
