package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the rows that a {@link StyledRowPainter} draws: the sprite in front of each row, and
 * the row's styled text.
 */
public interface StyledContentProvider {
    /**
     * The sprite drawn in front of the item's text, or null for none.
     */
    Sprite getData(@NotNull Object item);

    /**
     * Appends the item's text and its styles to the builder; selected reports whether the row is
     * drawn as selected.
     */
    void loadRowObject(@NotNull Object item, boolean selected, @NotNull ActionBuilder text);

    /**
     * Whether the rows' text is aligned to the right of the row, as in a filter column.
     */
    boolean isFilterable();
}
