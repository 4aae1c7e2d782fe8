/*
 * A sprite for one cell of a SpriteSheet, drawing that tile's region of the sheet's image at the
 * target position, centered vertically in the row height.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

class SpriteSheetFrame implements Sprite {
  final int sourceX;
  final int sourceY;
  final SpriteSheet sheet;

  SpriteSheetFrame(SpriteSheet sheet, int sourceX, int sourceY) {
    this.sheet = sheet;
    this.sourceX = sourceX;
    this.sourceY = sourceY;
  }

  @Override
  public void draw(int x, int y, int height, @NotNull Event event) {
    // centers the tile vertically within the given height
    int j = y + (height - this.sheet.tileHeight - (height - this.sheet.tileHeight) / 2);
    // With height 21 and tile height 16, the gap of 5 gives y + 3, so the odd pixel goes above. A
    // height of 10 gives y - 3, so the tile spills above the row.
    event.gc.drawImage(this.sheet.image, this.sourceX, this.sourceY, this.sheet.tileWidth, this.sheet.tileHeight, x, j, this.sheet.tileWidth, this.sheet.tileHeight);
  }

  @Override
  public int getWidth() {
    return this.sheet.tileWidth;
  }

  @Override
  public int getHeight() {
    return this.sheet.tileHeight;
  }
}
