/*
 * Builds the labels and read-only texts of forms. Every label goes through newLabel, which picks
 * the wrap style from the width. It then takes a font or a colour, and applyWidth stores a size
 * hint through LayoutUtils that the program's layouts read. createWrappedWithLinks builds a
 * StyledText instead, and addLinks turns each match of the URL pattern into an underlined style
 * range that carries the URL. It then installs LinkMouseListener, which passes the links to the
 * LinkHandler.
 */
package com.miratra.app.gui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the labels of forms: in a font, in a colour, or as a note in the display's hint colour;
 * wrapped labels wrap at the given width.
 */
public final class LabelFactory {
    /**
     * The scheme is followed by any run of characters that are not spaces, quotes or angle
     * brackets, and the last character cannot be '.', ',', ';', ':', '!', '?' or ')'. So a URL
     * that ends a sentence or sits in parentheses leaves that punctuation out.
     */
    private static final Pattern URL = Pattern.compile("(https?|ftp|mailto):[^\\s\"'<>]*[^\\s\"'<>.,;:!?)]");

    private LabelFactory() {
    }

    @NotNull
    public static Label createLabel(@Nullable String text, @Nullable Font font, @NotNull Composite parent) {
        // With SWT.DEFAULT as the width, the label gets no WRAP style and no size hint.
        return create(text, font, SWT.DEFAULT, parent);
    }

    @NotNull
    public static Label createWrappingLabel(@Nullable String text, @Nullable Font font, int width, @NotNull Composite parent) {
        return create(text, font, width, parent);
    }

    @NotNull
    public static Label createWrapped(@Nullable String text, @Nullable Font font, int width, @NotNull Composite parent) {
        return create(text, font, width, parent);
    }

    @NotNull
    public static Label createWrapped(@Nullable String text, @NotNull Display display, int width, @NotNull Composite parent) {
        // Passing a Display picks the Color overload of create, with the display's hint colour and
        // wrapping at the width.
        return create(text, hintColor(display), width, parent);
    }

    /**
     * A label of width wrapping at the given width, or not wrapping for {@link SWT#DEFAULT}.
     */
    @NotNull
    public static Label create(@Nullable String text, @Nullable Font font, int width, @NotNull Composite parent) {
        // The same steps as the Color overload below; only the font step differs.
        final Label label = newLabel(text, width, parent);
        if (font != null) {
            label.setFont(font);
        }
        applyWidth(label, width);
        return label;
    }

    @NotNull
    public static Label create(@Nullable String text, @Nullable Color color, int width, @NotNull Composite parent) {
        final Label label = newLabel(text, width, parent);
        if (color != null) {
            label.setForeground(color);
        }
        applyWidth(label, width);
        return label;
    }

    @NotNull
    public static Label create(@Nullable String text, @Nullable Color color, @NotNull Composite parent) {
        return create(text, color, SWT.DEFAULT, parent);
    }

    @NotNull
    public static Label create(@Nullable String text, @Nullable Font font, @NotNull Composite parent) {
        return create(text, font, SWT.DEFAULT, parent);
    }

    /**
     * A note in the given hint colour.
     */
    @NotNull
    public static Label createHintLabel(@Nullable String text, @Nullable Color color, @NotNull Composite parent) {
        return create(text, color, parent);
    }

    @NotNull
    public static Label create(@Nullable String text, @NotNull Display display, @NotNull Composite parent) {
        // Unlike the Display overload of createWrapped, this note never wraps.
        return create(text, hintColor(display), SWT.DEFAULT, parent);
    }

    /**
     * A read-only wrapped text whose URLs are links handled by the handler.
     */
    @NotNull
    public static Control createWrappedWithLinks(@Nullable String text, @Nullable Font font, int width, @NotNull Composite parent,
                                                 @NotNull LinkHandler handler) {
        final StyledText styledText = new StyledText(parent, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
        // The parent's background and the hidden caret make the read-only text look like a label.
        styledText.setBackground(parent.getBackground());
        styledText.setCaret(null);
        if (font != null) {
            styledText.setFont(font);
        }
        // The links are added only after the text is set, because the style ranges are offsets
        // into the text that is current then.
        styledText.setText(text != null ? text : "");
        addLinks(styledText, handler);
        // The width is applied last, so the measured size includes the font and the text.
        applyWidth(styledText, width);
        return styledText;
    }

    /**
     * Makes the URLs in the text's content links handled by the handler.
     */
    static void addLinks(@NotNull StyledText styledText, @NotNull LinkHandler handler) {
        // Only the text present at this moment is scanned; text set later gets no links.
        final Matcher matcher = URL.matcher(styledText.getText());
        while (matcher.find()) {
            final StyleRange range = new StyleRange();
            range.start = matcher.start();
            // For example, a match from 6 to 30 gives a range with start 6 and length 24.
            range.length = matcher.end() - matcher.start();
            range.underline = true;
            range.underlineStyle = SWT.UNDERLINE_LINK;
            // The style range keeps the matched URL as its data, next to its position.
            range.data = matcher.group();
            SwtUtils.applyLinkForeground(range, styledText.getDisplay());
            styledText.setStyleRange(range);
        }
        // The listener is installed once per call, after the loop, even when nothing matched.
        LinkMouseListener.install(styledText, handler);
    }

    private static Label newLabel(@Nullable String text, int width, @NotNull Composite parent) {
        // WRAP only when a width is given, so a label without a width stays on one line.
        final Label label = new Label(parent, width != SWT.DEFAULT ? SWT.WRAP : SWT.NONE);
        label.setText(text != null ? text : "");
        return label;
    }

    /**
     * A wrapping control is as wide as its text up to the width, and as high as the text needs there.
     */
    static void applyWidth(@NotNull Control control, int width) {
        // SWT.DEFAULT leaves any existing size hint untouched.
        if (width == SWT.DEFAULT) {
            return;
        }
        final Point natural = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // A natural width of 300 and a width of 200 give w = 200, and the height is then measured
        // at 200, so the text takes more lines. A natural width of 120 gives 120, so short text is
        // not stretched to the full width.
        final int w = Math.min(natural.x, width);
        LayoutUtils.setSizeHint(control, control.computeSize(w, SWT.DEFAULT));
    }

    private static Color hintColor(@NotNull Display display) {
        // A system colour belongs to the display, so the label never disposes it.
        return display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
    }
}
