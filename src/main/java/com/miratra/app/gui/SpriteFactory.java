/*
 * Wraps an image in an image sprite, turning a null image into a null sprite.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

public final class SpriteFactory {
  private SpriteFactory() {
  }

  /**
   * No image gives no sprite.
   */
  @Nullable
  public static Sprite fromImage(@Nullable Image image) {
    return image != null ? new ImageSprite(image) : null;
  }
}
