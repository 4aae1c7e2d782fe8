/*
 * Builds a two-column grid composite with no margins: an image label pinned to the top left and a
 * wrapping text label that takes the remaining width. The overload without a width passes
 * SWT.DEFAULT, meaning no maximum width.
 */
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A text with an image (such as an information icon) in front of it; the text wraps.
 */
public final class TextWithImageFactory {
    private TextWithImageFactory() {
    }

    /**
     * The text wraps at the width the layout of the parent gives it.
     */
    @NotNull
    public static Control create(@NotNull String text, @NotNull Image image, @NotNull Composite parent) {
        return create(text, image, SWT.DEFAULT, parent);
    }

    /**
     * The text wraps at maxWidth.
     */
    @NotNull
    public static Control create(@NotNull String text, @NotNull Image image, int maxWidth, @NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);

        final Label imageLabel = new Label(composite, SWT.NONE);
        imageLabel.setImage(image);
        // The image neither grows nor stretches, so it keeps its own size beside the first text
        // line.
        imageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

        final Label textLabel = new Label(composite, SWT.WRAP);
        textLabel.setText(text);
        // The text cell grabs extra horizontal space and fills it, so the parent's layout sets the
        // final wrap width beyond the hint.
        final GridData textData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        if (maxWidth != SWT.DEFAULT) {
            final Point natural = textLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            // The hint is the smaller of the unwrapped width and maxWidth; e.g. text 500 wide with
            // maxWidth 300 wraps at 300, while text 120 wide stays 120.
            textData.widthHint = Math.min(natural.x, maxWidth);
        } else {
            // Without a width the label would ask for its whole text on one line.
            textData.widthHint = 0;
        }
        textLabel.setLayoutData(textData);
        return composite;
    }
}
