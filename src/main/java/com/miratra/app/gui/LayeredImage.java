/*
 * Wraps a LayeredSprite behind the Sprite interface, so the callers of an image can add badge
 * layers and draw it. Every method forwards to the one sprite, which keeps the layers and the
 * size.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * An image made of layers drawn one above the other in the order they were added, such as an icon
 * with badges; it is drawn as a {@link LayeredSprite}.
 */
public final class LayeredImage implements Sprite {
    @NotNull
    private final LayeredSprite sprite;

    private LayeredImage(@NotNull LayeredSprite sprite) {
        this.sprite = sprite;
    }

    /**
     * The size is that of the base image, which is not drawn, enlarged by the extra width and
     * height.
     */
    @NotNull
    public static LayeredImage create(@NotNull Image base, int extraWidth, int extraHeight) {
        // Only the base image's bounds are used for the size; the base becomes no layer.
        return new LayeredImage(LayeredSprite.create(base, extraWidth, extraHeight));
    }

    /**
     * A new, empty layer above all layers added before.
     */
    @NotNull
    public ImageLayer addLayer() {
        // The layers come from the sprite, so they are drawn in the order they were added here.
        return sprite.addLayer();
    }

    @Override
    public void draw(int x, int y, int height, Event event) {
        // The height argument is passed on as it is; LayeredSprite does not use it.
        sprite.draw(x, y, height, event);
    }

    @Override
    public int getWidth() {
        return sprite.getWidth();
    }

    @Override
    public int getHeight() {
        return sprite.getHeight();
    }
}
