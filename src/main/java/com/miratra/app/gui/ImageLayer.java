/*
 * Write-only: it declares setters for the image, the offset and the visibility, and nothing to
 * read them back.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

/**
 * One image of a layered sprite, drawn at a position relative to the sprite's origin and shown or hidden.
 */
public interface ImageLayer {
  void setImage(@Nullable Image image);

  void setPosition(int x, int y);

  void setVisible(boolean visible);
}
