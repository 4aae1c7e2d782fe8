/*
 * Keeps a fixed width and height and an ordered list of SpriteLayers. draw asks each layer in turn
 * to draw at the same point, so a later layer paints over the earlier ones. The size is taken
 * once, when the sprite is created, and does not follow the layers' contents.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * A sprite made of layers drawn one above the other in the order they were added. Its size is the
 * size of the base image enlarged by the extra width and height given on creation.
 */
public final class LayeredSprite implements Sprite {
  private final int width;
  private final int height;
  /**
   * Layers are only ever appended, so index 0 is always the bottom layer.
   */
  private final List<SpriteLayer> layers = new ArrayList<>();

  private LayeredSprite(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @NotNull
  public static LayeredSprite create(@NotNull Image base, int extraWidth, int extraHeight) {
    final Rectangle bounds = base.getBounds();
    // For example, a 16 by 16 base with an extra width of 4 gives a 20 by 16 sprite. The image
    // itself is not kept.
    return new LayeredSprite(bounds.width + extraWidth, bounds.height + extraHeight);
  }

  /**
   * A sprite of the base image's size with one layer, see {@link #getLayer()}.
   */
  @NotNull
  public static LayeredSprite create(@NotNull Image base) {
    final LayeredSprite sprite = create(base, 0, 0);
    sprite.addLayer();
    return sprite;
  }

  /**
   * The bottom layer.
   */
  @NotNull
  public SpriteLayer getLayer() {
    // Throws IndexOutOfBoundsException on a sprite that has no layer yet, such as one from the
    // three-argument create before any addLayer.
    return this.layers.get(0);
  }

  /**
   * A new, empty layer above all layers added before.
   */
  @NotNull
  public SpriteLayer addLayer() {
    final SpriteLayer layer = new SpriteLayer();
    this.layers.add(layer);
    return layer;
  }

  @Override
  public void draw(int x, int y, int height, @NotNull Event event) {
    // The height argument is ignored; each layer gets only the x and y position.
    for (SpriteLayer layer : this.layers) {
      layer.draw(x, y, event);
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
