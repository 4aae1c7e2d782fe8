/*
 * Composes sprites into one cell. create fixes the size from the base sprite plus the extras, and
 * draw hands every content sprite the same x, y, height and event, so later sprites paint over
 * earlier ones.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * A cell image made of the sprites of its content, drawn one above the other in the order of the list. Its size is
 * the size of the base sprite enlarged by the extra width and height given on creation.
 */
public final class ImageCell implements Sprite {
  private final int width;
  private final int height;
  private final List<Sprite> content = new ArrayList<>();

  private ImageCell(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @NotNull
  public static ImageCell create(@NotNull Sprite base, int extraWidth, int extraHeight) {
    // The base sprite only sets the size and isn't added to the content; a 16x16 base with extras
    // 4 and 0 gives a 20x16 cell.
    return new ImageCell(base.getWidth() + extraWidth, base.getHeight() + extraHeight);
  }

  /**
   * The sprites drawn in this cell; add to it to fill the cell.
   */
  @NotNull
  public List<Sprite> getContent() {
    return this.content;
  }

  @Override
  public void draw(int x, int y, int height, @NotNull Event event) {
    for (Sprite sprite : this.content) {
      sprite.draw(x, y, height, event);
    }
  }

  @Override
  public int getWidth() {
    return this.width;
  }

  @Override
  public int getHeight() {
    return this.height;
  }
}
