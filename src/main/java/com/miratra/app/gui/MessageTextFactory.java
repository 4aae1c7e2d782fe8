/*
 * Builds the text controls of message dialogs. The two simple overloads hand off to LabelFactory.
 * The other two create a read-only, wrapping StyledText through createText and fill it either with
 * plain text or with parsed wiki markup, whose link runs are restyled as links. Both then report
 * the width they need, clamped to maxWidth, through the caller's one-element array.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.ParseResult;
import talvatra.WikiTextParser;

/**
 * The texts of message dialogs.
 */
public final class MessageTextFactory {
    private MessageTextFactory() {
    }

    @NotNull
    public static Control create(@Nullable String text, @Nullable Font font, @NotNull Composite parent) {
        // The same as the width overload, with SWT.DEFAULT passed as the width.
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
        final StyledText styledText = createText(font, parent);
        // A null text shows as empty.
        styledText.setText(text != null ? text : "");
        // With SWT.DEFAULT as both hints, computeSize gives the unwrapped width. For example, a
        // text 640 pixels wide with maxWidth 400 stores 400, and one 250 wide stores 250. The
        // array must have at least one element.
        columnWidth[0] = Math.min(styledText.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, maxWidth);
        return styledText;
    }

    /**
     * Like {@link #create(String, Font, int, int[], Composite)}, with the text read as wiki markup
     * by the parser: its links are shown as links that the handler opens.
     */
    @NotNull
    public static Control create(@Nullable String text, @Nullable Font font, int maxWidth, @NotNull int[] columnWidth,
                                 @NotNull Composite parent, @NotNull WikiTextParser parser, @NotNull LinkHandler handler) {
        final StyledText styledText = createText(font, parent);
        // A null text is parsed as an empty string, so the parser never receives null.
        final ParseResult parsed = parser.parse(text != null ? text : "");
        final String content = parsed.getText();
        final RichTextBuilder builder = new RichTextBuilder();
        final TextSegmentVisitor visitor = new TextSegmentVisitor(builder, content);
        // The visitor walks the parsed segments into the builder; flushTo with the full content
        // length afterwards carries it to the end of the text before the builder is applied.
        parsed.accept(visitor);
        visitor.flushTo(content.length());
        // The styles must be in the widget before the loop below reads them back through
        // getStyleRanges.
        builder.applyTo(styledText);
        // The parser's links arrive as runs with their target as tooltip; they become links.
        for (final StyleRange range : styledText.getStyleRanges()) {
            // Only ranges whose data is a String are restyled; other runs keep their style.
            if (range.data instanceof String) {
                range.underline = true;
                range.underlineStyle = SWT.UNDERLINE_LINK;
                SwtUtils.applyLinkForeground(range, parent.getDisplay());
                // Setting the changed range back is what puts the link underline and colour into
                // the widget.
                styledText.setStyleRange(range);
            }
        }
        // The handler is attached only after the link ranges are styled.
        LinkMouseListener.install(styledText, handler);
        // Measured after styling, so the width reflects the final runs; it is clamped to maxWidth
        // as in the plain overload.
        columnWidth[0] = Math.min(styledText.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, maxWidth);
        return styledText;
    }

    @NotNull
    private static StyledText createText(@Nullable Font font, @NotNull Composite parent) {
        final StyledText styledText = new StyledText(parent, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
        // The parent's background lets the text blend in like a label; a null font keeps the
        // widget's default.
        styledText.setBackground(parent.getBackground());
        if (font != null) {
            styledText.setFont(font);
        }
        return styledText;
    }
}
