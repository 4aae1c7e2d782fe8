/*
 * Creates a wrapped description label by passing the text, font, width and parent straight to
 * LabelFactory.createWrapped; it holds no state and cannot be instantiated.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Descriptions of settings, in the given font and wrapping at a width.
 */
public final class DescriptionLabel {
    private DescriptionLabel() {
    }

    @NotNull
    public static Control create(@NotNull String text, @NotNull Font font, int width, @NotNull Composite parent) {
        return LabelFactory.createWrapped(text, font, width, parent);
    }
}
