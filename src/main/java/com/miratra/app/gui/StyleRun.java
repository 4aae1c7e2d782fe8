/*
 * Freezes one styled stretch of builder text and turns it into an SWT StyleRange on demand through
 * toStyleRange. Colors stay ColorSpec values until then, so one run can be applied to several
 * controls, each resolving its colors for itself.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.widgets.Control;

/**
 * A run of uniformly styled text of a {@link RichTextBuilder}; the colors are resolved only when
 * the run becomes a StyleRange for a control. A run with a tooltip carries it as the range's
 * data, and when it is underlined it is a link to the tooltip.
 */
final class StyleRun {
    final int start;
    final int length;
    final ColorSpec foreground;
    final ColorSpec background;
    /**
     * SWT.BOLD and SWT.ITALIC bits.
     */
    final int fontStyle;
    /**
     * Kept with the run only; a StyleRange has no indent, lines are indented by the builder's
     * bullets.
     */
    final int indentLevel;
    final boolean hidden;
    final boolean underline;
    final boolean strikeout;
    final String tooltip;

    StyleRun(final int start, final int length, final ColorSpec foreground, final ColorSpec background, final int fontStyle,
             final int indentLevel, final boolean hidden, final boolean underline, final boolean strikeout, final String tooltip) {
        this.start = start;
        this.length = length;
        this.foreground = foreground;
        this.background = background;
        this.fontStyle = fontStyle;
        this.indentLevel = indentLevel;
        this.hidden = hidden;
        this.underline = underline;
        this.strikeout = strikeout;
        this.tooltip = tooltip;
    }

    /**
     * Builds a fresh range on each call, so changing the returned range never affects the run.
     */
    StyleRange toStyleRange(final Control control) {
        final StyleRange range = new StyleRange();
        range.start = this.start;
        range.length = this.length;
        range.foreground = ColorSpec.resolve(this.foreground, control);
        range.background = ColorSpec.resolve(this.background, control);
        // Other bits that may sit in fontStyle are dropped, so the range carries at most bold and
        // italic.
        range.fontStyle = this.fontStyle & (SWT.BOLD | SWT.ITALIC);
        range.underline = this.underline;
        range.strikeout = this.strikeout;
        // A tooltip without underline is stored as data but is not styled as a link.
        if (this.tooltip != null) {
            range.data = this.tooltip;
            if (this.underline) {
                range.underlineStyle = SWT.UNDERLINE_LINK;
                // This runs after the run's own foreground was set above, so whatever
                // SwtUtils.applyLinkForeground writes to the range takes precedence.
                SwtUtils.applyLinkForeground(range, control.getDisplay());
            }
        }
        // A hidden run keeps its characters in the text, so offsets of later runs still count
        // them.
        if (this.hidden) {
            // Glyphs without extent take no room and are not drawn.
            range.metrics = new GlyphMetrics(0, 0, 0);
        }
        return range;
    }
}
