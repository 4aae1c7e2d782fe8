package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

import talvatra.Log2;

/**
 * Splits an image into an equal grid of tiles and hands out a sprite for each cell, drawn from the
 * shared image.
 */
public final class SpriteSheet {
  final Image image;
  final int tileHeight;
  final int tileWidth;

  public SpriteSheet(int rows, int columns, @NotNull Image image) {
    // Grid sizes must be positive and divide the image size exactly, so every tile has the same
    // integer size.
    Log2.assertTrue((rows > 0));
    Log2.assertTrue((columns > 0));
    Rectangle rectangle = image.getBounds();
    Log2.assertTrue((rectangle.height % rows == 0));
    Log2.assertTrue((rectangle.width % columns == 0));
    this.image = image;
    this.tileHeight = rectangle.height / rows;
    this.tileWidth = rectangle.width / columns;
  }

  public Sprite getTile(int row, int column) {
    // For example, a 64x32 image with 2 rows and 4 columns has 16x16 tiles, so getTile(1, 2) reads
    // from (32, 16).
    int i = column * this.tileWidth;
    int j = row * this.tileHeight;
    return new SpriteSheetFrame(this, i, j);
  }
}
