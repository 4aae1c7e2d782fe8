/*
 * Lays out a check box and a sprite left to right in a cell. They are painted when an event with a
 * GC is given and only measured otherwise, and the space they take is returned.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paints a check box and a sprite at the left of a cell area.
 */
public final class SpritePainter {
  private static final int CHECK_SIZE = 13;
  private static final int GAP = 4;

  private SpritePainter() {
  }

  /**
   * Paints the check box (none for {@link CheckState#UNKNOWN}) and then the sprite, both starting at
   * the area's left edge. With centered, both are centered vertically in the area, else they sit at
   * its top. With a null event nothing is painted, only measured.
   *
   * @return the bounds taken by the check box and sprite; its width is 0 when there is neither
   */
  @NotNull
  public static Rectangle paint(@Nullable Event event, @NotNull Rectangle area, @Nullable Sprite sprite, @NotNull CheckState state,
                                boolean disabled, boolean centered) {
    int x = area.x;
    int height = 0;
    if (state != CheckState.UNKNOWN) {
      // In a 20 pixel area, centering puts the 13 pixel box 3 pixels below the top; in an area
      // smaller than the box, the max keeps it at the top.
      final int y = centered ? area.y + Math.max(0, (area.height - CHECK_SIZE) / 2) : area.y;
      if (event != null) {
        paintCheckBox(event.gc, x, y, state, disabled);
      }
      x += CHECK_SIZE;
      height = CHECK_SIZE;
      if (sprite != null) {
        // The gap is added only when both a box and a sprite are shown. A box plus a 16 pixel
        // sprite gives a width of 13 + 4 + 16 = 33.
        x += GAP;
      }
    }
    if (sprite != null) {
      final int y = centered ? area.y + Math.max(0, (area.height - sprite.getHeight()) / 2) : area.y;
      if (event != null) {
        sprite.draw(x, y, area.height, event);
      }
      x += sprite.getWidth();
      height = Math.max(height, sprite.getHeight());
    }
    // The height is the taller of the two, and stays 0 when neither is shown.
    return new Rectangle(area.x, area.y, x - area.x, height);
  }

  private static void paintCheckBox(@NotNull GC gc, int x, int y, @NotNull CheckState state, boolean disabled) {
    // A disabled box uses the normal rather than the dark shadow colour.
    final int color = disabled ? SWT.COLOR_WIDGET_NORMAL_SHADOW : SWT.COLOR_WIDGET_DARK_SHADOW;
    gc.setForeground(gc.getDevice().getSystemColor(color));
    // SWT outlines cover width plus 1 pixels, so CHECK_SIZE - 1 keeps the box 13 pixels wide.
    gc.drawRectangle(x, y, CHECK_SIZE - 1, CHECK_SIZE - 1);
    if (state == CheckState.CHECKED) {
      gc.drawLine(x + 3, y + 6, x + 5, y + 9);
      gc.drawLine(x + 5, y + 9, x + 9, y + 3);
    } else if (state == CheckState.MIXED) {
      gc.setBackground(gc.getDevice().getSystemColor(color));
      // The mixed state fills a square inset by 3 pixels on each side, 7 pixels wide.
      gc.fillRectangle(x + 3, y + 3, CHECK_SIZE - 6, CHECK_SIZE - 6);
    }
  }
}
