/*
 * Creates wrapping labels and caps their width by measuring the text and storing a size hint
 * through LayoutUtils.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Labels whose text wraps at a maximal width.
 */
public final class WrappedLabel {
    private WrappedLabel() {
    }

    /**
     * A label in the given font that is as wide as its text but wraps at maxWidth.
     */
    @NotNull
    public static Control create(@NotNull String text, @NotNull Font font, int maxWidth, @NotNull Composite parent) {
        final Label label = new Label(parent, SWT.WRAP);
        label.setFont(font);
        label.setText(text);
        limitWidth(label, maxWidth);
        return label;
    }

    /**
     * Gives a wrapping label its natural size, or, when that is wider than maxWidth, maxWidth and the height of the
     * wrapped text.
     */
    static void limitWidth(@NotNull Label label, int maxWidth) {
        final Point natural = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The unwrapped text is measured first; e.g. with a natural width of 300 and maxWidth 200,
        // the hint becomes 200 wide with the height SWT computes for text wrapped at 200, while a
        // 150-wide text keeps its natural size.
        if (natural.x <= maxWidth) {
            LayoutUtils.setSizeHint(label, natural);
            return;
        }
        LayoutUtils.setSizeHint(label, label.computeSize(maxWidth, SWT.DEFAULT));
    }
}
