/*
 * A Sprite that draws the image held by its TextStyle; size and drawing read that image at call
 * time.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Draws the icon in front of an item's text. The icon is taken from its {@link TextStyle} at each draw, so one
 * renderer serves many items when the style is changed before each.
 */
public final class TextRenderer implements Sprite {
    @NotNull
    private final TextStyle textStyle;

    private TextRenderer(@NotNull TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    @NotNull
    public static TextRenderer forIcon(@NotNull Image image) {
        // Each renderer gets its own TextStyle, so changing one renderer's image never affects
        // another.
        return new TextRenderer(new TextStyle(image));
    }

    @NotNull
    public TextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * The icon is centered vertically within the given row height.
     */
    @Override
    public void draw(int x, int y, int height, @NotNull Event event) {
        final Image image = textStyle.getImage();
        final Rectangle bounds = image.getBounds();
        // Example: row height 24 and image 16 high draw at y + 4; a taller image is drawn at y.
        event.gc.drawImage(image, x, y + Math.max(0, (height - bounds.height) / 2));
    }

    @Override
    public int getWidth() {
        // Width and height follow the current image, so they change when the style's image
        // changes.
        return textStyle.getImage().getBounds().width;
    }

    @Override
    public int getHeight() {
        return textStyle.getImage().getBounds().height;
    }
}
