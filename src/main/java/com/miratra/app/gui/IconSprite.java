/*
 * Wraps one IconSlot and fixes width and height from the first image's bounds. Later images set
 * through the slot still report that same size, whatever their own bounds.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * A sprite that draws the image of its slot, so one sprite can be reused for many cells by setting the slot's
 * image before each use. Its size is the size of the image it was created with.
 */
public final class IconSprite implements Sprite {
  private final IconSlot slot;
  private final int width;
  private final int height;

  private IconSprite(@NotNull Image image) {
    final Rectangle bounds = image.getBounds();
    this.slot = new IconSlot(image);
    this.width = bounds.width;
    this.height = bounds.height;
  }

  @NotNull
  public static IconSprite create(@NotNull Image image) {
    return new IconSprite(image);
  }

  @NotNull
  public IconSlot getIconSlot() {
    return this.slot;
  }

  /**
   * Returns the same slot as getIconSlot, typed so that callers see only the setter.
   */
  @NotNull
  public ImageHolder getHolder() {
    return this.slot;
  }

  @Override
  public void draw(int x, int y, int height, @NotNull Event event) {
    final Image image = this.slot.getImage();
    // A null or disposed image is skipped, so clearing the slot leaves the cell blank instead of
    // failing.
    if (image != null && !image.isDisposed()) {
      event.gc.drawImage(image, x, y);
    }
  }

  @Override
  public int getWidth() {
    return this.width;
  }

  @Override
  public int getHeight() {
    return this.height;
  }
}
