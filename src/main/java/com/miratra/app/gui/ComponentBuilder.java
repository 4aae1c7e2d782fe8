/*
 * Creates a note label by passing the text, colour, wrap width and parent straight to
 * LabelFactory.create; the class holds no state and cannot be instantiated.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Notes below the inputs of a page, in the given color and wrapping at a width.
 */
public final class ComponentBuilder {
    private ComponentBuilder() {
    }

    @NotNull
    public static Control create(@NotNull String text, @NotNull Color color, int width, @NotNull Composite parent) {
        return LabelFactory.create(text, color, width, parent);
    }
}
