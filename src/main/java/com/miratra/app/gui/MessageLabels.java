/*
 * Makes coloured, wrapped message labels by passing the text, colour, width and parent straight to
 * LabelFactory. A null text or colour is passed on unchanged.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Messages in a colour, such as warnings, wrapped at a width.
 */
public final class MessageLabels {
    private MessageLabels() {
    }

    @NotNull
    public static Label create(@Nullable String text, @Nullable Color color, int width, @NotNull Composite parent) {
        return LabelFactory.create(text, color, width, parent);
    }
}
