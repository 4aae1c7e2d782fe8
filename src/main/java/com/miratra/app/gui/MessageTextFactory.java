package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The texts of message dialogs.
 */
public final class MessageTextFactory {
    private MessageTextFactory() {
    }

    @NotNull
    public static Control create(@Nullable String text, @Nullable Font font, @NotNull Composite parent) {
        return LabelFactory.create(text, font, SWT.DEFAULT, parent);
    }

    @NotNull
    public static Control create(@Nullable String text, @Nullable Font font, int width, @NotNull Composite parent) {
        return LabelFactory.create(text, font, width, parent);
    }

    /**
     * A selectable read-only text wrapping at maxWidth, for a scrolled parent. The width the text
     * needs, at most maxWidth, is put into columnWidth[0].
     */
    @NotNull
    public static Control create(@Nullable String text, @Nullable Font font, int maxWidth, @NotNull int[] columnWidth,
                                 @NotNull Composite parent) {
        final StyledText styledText = new StyledText(parent, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
        styledText.setBackground(parent.getBackground());
        if (font != null) {
            styledText.setFont(font);
        }
        styledText.setText(text != null ? text : "");
        final Point natural = styledText.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        columnWidth[0] = Math.min(natural.x, maxWidth);
        return styledText;
    }
}
