/*
 * Creates wrapping labels in a given color, limited to a maximum width.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Texts shown as wrapping labels, such as hints.
 */
public final class TextFactory {
    private TextFactory() {
    }

    /**
     * A label in the given color that wraps at maxWidth.
     */
    @NotNull
    public static Control create(@NotNull String text, @NotNull Color color, int maxWidth, @NotNull Composite parent) {
        final Label label = new Label(parent, SWT.WRAP);
        label.setForeground(color);
        label.setText(text);
        // The label is created with SWT.WRAP; WrappedLabel.limitWidth applies maxWidth.
        WrappedLabel.limitWidth(label, maxWidth);
        return label;
    }
}
