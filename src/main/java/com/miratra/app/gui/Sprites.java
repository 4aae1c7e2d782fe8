/*
 * Wraps an SWT image as a Sprite by handing it to ImageSprite; the class holds only static
 * members.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class Sprites {
  private Sprites() {
  }

  @NotNull
  public static Sprite create(@NotNull Image image) {
    return new ImageSprite(image);
  }
}
