/*
 * A StyledText that acts like a label. The private constructor sets the read-only, wrapping style,
 * the parent's background, no caret, the font and the text. The factories then add links if a
 * handler is given and apply the wrap width through LabelFactory.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A read-only, selectable text that looks like a label and wraps at a width; with a link
 * handler, the URLs in it are links.
 */
public final class MultiLineLabel extends StyledText {

    /**
     * A label as wide as its text, up to the wrap width, and as high as the text needs there.
     */
    @NotNull
    public static MultiLineLabel create(@Nullable String text, @Nullable Font font, int wrapWidth, @NotNull Composite parent) {
        final MultiLineLabel label = new MultiLineLabel(text, font, parent);
        // The width is applied after the constructor has set the text and font.
        LabelFactory.applyWidth(label, wrapWidth);
        return label;
    }

    /**
     * Like {@link #create(String, Font, int, Composite)}, with the URLs in the text as links that
     * the handler opens.
     */
    @NotNull
    public static MultiLineLabel create(@Nullable String text, @Nullable Font font, int wrapWidth, @NotNull Composite parent,
                                        @NotNull LinkHandler handler) {
        final MultiLineLabel label = new MultiLineLabel(text, font, parent);
        // Links are added to the finished text before the width is applied.
        LabelFactory.addLinks(label, handler);
        LabelFactory.applyWidth(label, wrapWidth);
        return label;
    }

    private MultiLineLabel(@Nullable String text, @Nullable Font font, @NotNull Composite parent) {
        // Read-only and wrapping, with MULTI so the text can span several lines.
        super(parent, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
        // The parent's background hides the text field look.
        setBackground(parent.getBackground());
        // Without a caret, no text cursor is shown in the read-only text.
        setCaret(null);
        if (font != null) {
            // A null font keeps the widget's default font.
            setFont(font);
        }
        // A null text becomes empty, since StyledText rejects a null text.
        setText(text != null ? text : "");
    }
}
