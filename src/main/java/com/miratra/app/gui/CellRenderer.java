/*
 * Contract for drawing one column: each method is handed the row object. The value is written as
 * styled runs into an ActionBuilder, the icon is a Sprite or null, and the tooltip is any object
 * or null.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Draws one column's cells: the styled value, an optional icon and a tooltip.
 */
public interface CellRenderer {

  /**
   * Writes the row's value into the builder, marked when the row is highlighted.
   */
  void fillValueHighlighted(@NotNull Object row, boolean isSelected, @NotNull ActionBuilder builder);

  @Nullable
  Sprite getSprite(@NotNull Object row);

  /**
   * The tooltip for the cell of the row at the given point, or null for none.
   */
  @Nullable
  Object tooltipFor(@NotNull Object row, @NotNull Point where);
}
