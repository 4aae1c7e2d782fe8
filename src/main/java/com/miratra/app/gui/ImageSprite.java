package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public class ImageSprite implements Sprite {
  private final Image image;

  public ImageSprite(@NotNull Image image) {
    this.image = image;
  }

  @Override
  public void draw(int x, int y, int height, @NotNull Event event) {
    // Draws at the top-left point; the height argument is not used.
    event.gc.drawImage(this.image, x, y);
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
