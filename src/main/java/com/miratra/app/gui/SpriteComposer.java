/*
 * Holds an overlay image, an offset and an active flag. draw paints the overlay relative to the
 * position a sprite was drawn at, and does nothing while inactive or without a live image.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An overlay image drawn over a sprite at an offset, while the composer is active.
 */
public final class SpriteComposer {
  private Image overlay;
  private int offsetX;
  private int offsetY;
  private boolean active;

  public void setOverlay(@Nullable Image overlay) {
    this.overlay = overlay;
  }

  public void setOffset(int x, int y) {
    this.offsetX = x;
    this.offsetY = y;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  /**
   * Draws the overlay for a sprite drawn at x, y.
   */
  public void draw(int x, int y, @NotNull Event event) {
    // Disposed images are skipped because drawing one throws; the composer never disposes the
    // overlay itself.
    if (this.active && this.overlay != null && !this.overlay.isDisposed()) {
      event.gc.drawImage(this.overlay, x + this.offsetX, y + this.offsetY);
    }
  }
}
