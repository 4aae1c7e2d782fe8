/*
 * Keeps one layer's image, offset and visibility. setPosition and setOffset set the same offset,
 * and draw paints the image at the sprite origin plus that offset while the layer is visible.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One image of a {@link LayeredSprite}, drawn at an offset from the sprite's origin.
 */
public final class SpriteLayer implements ImageLayer {
  private Image image;
  private int offsetX;
  private int offsetY;
  /**
   * Layers start visible, so a new layer draws as soon as it has an image.
   */
  private boolean visible = true;

  SpriteLayer() {
  }

  @Override
  public void setImage(@Nullable Image image) {
    this.image = image;
  }

  public void setOffset(int x, int y) {
    this.offsetX = x;
    this.offsetY = y;
  }

  @Override
  public void setPosition(int x, int y) {
    setOffset(x, y);
  }

  @Override
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  void draw(int x, int y, @NotNull Event event) {
    // A null or disposed image is skipped instead of drawn; the layer never disposes its image.
    if (this.visible && this.image != null && !this.image.isDisposed()) {
      event.gc.drawImage(this.image, x + this.offsetX, y + this.offsetY);
    }
  }
}
