/*
 * Built-in tooltip strategies for table cells, each turning a column and row into tooltip text or
 * null; an empty result is reported as null so no blank tooltip appears.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The standard tooltips of table cells.
 */
public enum TooltipMode implements TooltipHandler {
    /**
     * No tooltip.
     */
    NONE {
        @Nullable
        @Override
        public String getTooltip(@NotNull TableHandler column, @NotNull Object row, @NotNull Point where) {
            return null;
        }
    },
    /**
     * The cell's text.
     */
    TEXT {
        @Nullable
        @Override
        public String getTooltip(@NotNull TableHandler column, @NotNull Object row, @NotNull Point where) {
            final String text = column.getText(row);
            return text == null || text.isEmpty() ? null : text;
        }
    },
    /**
     * What the column draws with {@link TableHandler#drawCell} for the x position within the cell.
     */
    CUSTOM {
        @Nullable
        @Override
        public String getTooltip(@NotNull TableHandler column, @NotNull Object row, @NotNull Point where) {
            final RichTextBuilder builder = new RichTextBuilder();
            // The column renders the cell into a rich-text builder with the pointer's x offset,
            // and the builder's plain text becomes the tooltip; only where.x is used.
            column.drawCell(row, where.x, builder);
            final String text = builder.getText();
            return text.isEmpty() ? null : text;
        }
    }
}
