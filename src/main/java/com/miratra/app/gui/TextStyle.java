/*
 * Holds the image a TextRenderer draws; setImage changes it for every later draw.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The changeable look of a {@link TextRenderer}: the icon it draws.
 */
public final class TextStyle {
    @NotNull
    private Image image;

    /**
     * Package-private; TextRenderer.forIcon creates one.
     */
    TextStyle(@NotNull Image image) {
        this.image = image;
    }

    @NotNull
    public Image getImage() {
        return image;
    }

    public void setImage(@NotNull Image image) {
        this.image = image;
    }
}
