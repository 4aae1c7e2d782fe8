/*
 * Builds a CLabel's tooltip text with line breaks added, so no line is wider than a width in
 * pixels. setWrapWidth must be called before setText to take effect. setText measures with a GC in
 * the label's font, splits the text at its own line breaks, and wraps each line with wrapLine.
 */
package com.miratra.app.gui;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sets the tooltip of a label with its lines wrapped at word boundaries to a width in pixels.
 */
public final class LabelWrapper {
    @NotNull
    private final CLabel label;
    /**
     * Starts at 0, so until it is set, setText passes the text through unwrapped.
     */
    private int wrapWidth;

    public LabelWrapper(@NotNull CLabel label) {
        this.label = label;
    }

    /**
     * The width in pixels at which the tooltip lines wrap; 0 or less does not wrap.
     */
    public void setWrapWidth(int wrapWidth) {
        this.wrapWidth = wrapWidth;
    }

    /**
     * Sets the tooltip; null clears it.
     */
    public void setText(@Nullable String text) {
        if (text == null || wrapWidth <= 0) {
            label.setToolTipText(text);
            return;
        }
        // A GC is an operating-system resource, so it is disposed in the finally block even when
        // measuring fails.
        final GC gc = new GC(label);
        try {
            // The tooltip is measured in the label's font, so the breaks fall where they would if
            // it drew in that font.
            gc.setFont(label.getFont());
            // The extra 16 characters leave room for the added line breaks.
            final StringBuilder result = new StringBuilder(text.length() + 16);
            // The limit -1 keeps trailing empty lines, so the text's own blank lines survive.
            final String[] lines = text.split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    result.append('\n');
                }
                wrapLine(lines[i], gc, result);
            }
            label.setToolTipText(result.toString());
        } finally {
            gc.dispose();
        }
    }

    /**
     * A word longer than the width gets a line of its own.
     */
    private void wrapLine(@NotNull String line, @NotNull GC gc, @NotNull StringBuilder result) {
        final StringBuilder current = new StringBuilder();
        for (final String word : line.split(" ")) {
            // The width is checked only when the line already holds a word, so the first word
            // always fits. With a width of 100, if "one two" measures 80 and "one two three"
            // measures 120, the line ends after "two" and "three" starts the next.
            if (current.length() > 0 && gc.textExtent(current + " " + word).x > wrapWidth) {
                result.append(current).append('\n');
                current.setLength(0);
            }
            if (current.length() > 0) {
                current.append(' ');
            }
            current.append(word);
        }
        // The last, unfinished line is appended without a break of its own; setText adds the
        // breaks between lines.
        result.append(current);
    }
}
