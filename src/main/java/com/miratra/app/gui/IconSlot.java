/*
 * A mutable holder of one Image, possibly null; setImage comes from ImageHolder, while getImage is
 * package-private so only code in this package, such as the sprite, reads it.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

/**
 * The image slot of an {@link IconSprite}.
 */
public final class IconSlot implements ImageHolder {
  private Image image;

  IconSlot(@Nullable Image image) {
    this.image = image;
  }

  @Override
  public void setImage(@Nullable Image image) {
    this.image = image;
  }

  @Nullable
  Image getImage() {
    return this.image;
  }
}
