/*
 * Declares one method that creates an image of a given width and height.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Image;

public interface ImageFactory
{
    public abstract Image createImage(int width, int height);
}
