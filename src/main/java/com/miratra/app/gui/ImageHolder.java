/*
 * A one-method interface, implemented by IconSlot; null is an allowed image.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the image that a sprite draws; setting another image changes what the sprite shows from
 * then on.
 */
public interface ImageHolder {
  void setImage(@Nullable Image image);
}
