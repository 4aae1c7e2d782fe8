/*
 * Draws one whole image as a sprite, with an optional overlay drawn by a composer the sprite
 * creates for itself; its width and height come from the image's bounds.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public class ImageSprite implements Sprite {
  private final Image image;
  private SpriteComposer composer;

  public ImageSprite(@NotNull Image image) {
    this.image = image;
  }

  @NotNull
  public static ImageSprite wrap(@NotNull Image image) {
    return new ImageSprite(image);
  }

  /**
   * The composer whose overlay is drawn over this sprite from now on.
   */
  @NotNull
  public SpriteComposer createComposer() {
    // Each call replaces any earlier composer, so only the latest one is drawn.
    this.composer = new SpriteComposer();
    return this.composer;
  }

  @Override
  public void draw(int x, int y, int height, @NotNull Event event) {
    // The image is drawn first so that the composer paints on top of it; the height argument is
    // not used.
    event.gc.drawImage(this.image, x, y);
    if (this.composer != null) {
      this.composer.draw(x, y, event);
    }
  }

  @Override
  public int getWidth() {
    return this.image.getBounds().width;
  }

  @Override
  public int getHeight() {
    return this.image.getBounds().height;
  }
}
