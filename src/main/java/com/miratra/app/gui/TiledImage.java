/*
 * Cuts an image into an equal grid and returns each cell as its own ImageData. The constructor
 * moves the source's per-pixel alpha and mask data into per-tile arrays. It then builds an opaque
 * copy of the image. getTile copies one cell of that copy through a temporary image and reattaches
 * that cell's stored transparency.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

import talvatra.Log2;

final class TiledImage {
  private final Device device;
  private final Image image;
  private final int tileHeight;
  private final int tileWidth;
  private final int transparencyType;
  private final int transparentPixel;
  /**
   * Each cell holds a byte array for that tile, indexed [row][column]; the whole array is null
   * when the source had no such data.
   */
  private final Object[][] alphaTiles;
  private final Object[][] maskTiles;

  public TiledImage(int rows, int columns, @NotNull Image sourceImage) {
    this.device = sourceImage.getDevice();
    Rectangle bounds = sourceImage.getBounds();
    Log2.assertTrue((bounds.height % rows == 0));
    Log2.assertTrue((bounds.width % columns == 0));
    this.tileHeight = (bounds.height / rows);
    this.tileWidth = (bounds.width / columns);
    ImageData imageData = sourceImage.getImageData();
    this.transparencyType = imageData.getTransparencyType();
    this.transparentPixel = imageData.transparentPixel;
    this.alphaTiles = splitTiles(imageData.alphaData, imageData.width, imageData.height);
    this.maskTiles = splitTiles(imageData.maskData, imageData.width, imageData.height);
    // Transparency is stripped before the copy is built, so drawing a cell copies plain pixels;
    // each tile's transparency is put back in getTile.
    imageData.maskData = null;
    imageData.transparentPixel = -1;
    imageData.alphaData = null;
    imageData.alpha = -1;
    this.image = new Image(sourceImage.getDevice(), imageData);
  }

  /**
   * Frees only the opaque copy; the source image and the device are not owned here.
   */
  public void dispose() {
    this.image.dispose();
  }

  @NotNull
  public ImageData getTile(int row, int column) {
    // A fresh image and GC are made for each call and disposed once the pixels are read, so the
    // caller owns only the returned data.
    Image tileImage = new Image(this.device, this.tileWidth, this.tileHeight);
    GC gc = new GC(tileImage);
    gc.drawImage(this.image, this.tileWidth * column, this.tileHeight * row, this.tileWidth, this.tileHeight, 0, 0, this.tileWidth, this.tileHeight);
    gc.dispose();
    ImageData imageData = tileImage.getImageData();
    tileImage.dispose();
    // Exactly one kind of transparency is restored, chosen by the source's type: alpha bytes, mask
    // bytes or the transparent pixel. Any other type leaves the tile opaque.
    switch (this.transparencyType) {
      case 1:
        // The stored array is handed out as is, so every ImageData for the same tile shares it.
        imageData.alphaData = ((byte[]) this.alphaTiles[row][column]);
        break;
      case 2:
        imageData.maskData = ((byte[]) this.maskTiles[row][column]);
        break;
      case 4:
        imageData.transparentPixel = this.transparentPixel;
    }
    return imageData;
  }

  private Object[][] splitTiles(byte[] alphaData, int width, int height) {
    if (alphaData == null)
      return null;
    return splitTiles(alphaData, width, height, this.tileWidth, this.tileHeight);
  }

  @NotNull
  private static Object[][] splitTiles(@NotNull byte[] data, int width, int height, int tileWidth, int tileHeight) {
    Log2.assertEquals(data.length, width * height);
    // Tile arrays are created only when first touched and are indexed [tileY][tileX].
    Object[][] tiles = new Object[height / tileHeight][width / tileWidth];
    for (int i = 0; i < data.length; i++) {
      int x = i % width;
      int y = i / width;
      int tileX = x / tileWidth;
      int tileY = y / tileHeight;
      // Example: width 8 with 4x2 tiles, i = 13 gives x = 5 and y = 1, so tile (0, 1) and offset 1
      // * 4 + 1 = 5.
      int offset = (y - tileY * tileHeight) * tileWidth + (x - tileX * tileWidth);
      byte[] tile = (byte[]) tiles[tileY][tileX];
      if (tile == null) {
        tile = new byte[tileWidth * tileHeight];
        tiles[tileY][tileX] = tile;
      }
      tile[offset] = data[i];
    }
    return tiles;
  }
}
