/*
 * Accumulates text along with a current style state, turning each stretch written under one style
 * into a StyleRun, and later pushes text, ranges, line highlights and bullets into an SWT
 * StyledText. Style setters flush the pending run before changing state, and runs span from
 * rangeStart to the current text end. applyTo is the final step: it sets text, then style ranges,
 * then closes any open highlight and paints line backgrounds, then applies bullets. parseInto
 * feeds wiki-style markup into any ActionBuilder through a TextSegmentVisitor.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.widgets.Control;

import talvatra.BugException;
import talvatra.Debug;
import talvatra.Log2;
import talvatra.ParseResult;
import talvatra.StringUtils;
import talvatra.WikiTextParser;

/**
 * A helper class for building rich texts in an SWT text control.
 */
public final class RichTextBuilder implements ActionBuilder {

    /**
     * All appended characters; offsets held in ranges and highlights index into this buffer.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * Finished StyleRun objects in text order; buildRanges converts them one to one into
     * StyleRanges.
     */
    private final List ranges = new ArrayList();
    /**
     * Closed LineHighlight entries; the one still open lives in openHighlight until
     * setHighlight(null) or applyTo closes it.
     */
    private final List highlights = new ArrayList();
    /**
     * LineBullet entries, each keyed by the number of line breaks written when addBullet was
     * called.
     */
    private final List bullets = new ArrayList();
    /**
     * Start offset of the pending run; flushRange turns the text from here to the end into a
     * StyleRun.
     */
    private int rangeStart;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    /**
     * hidden, indentLevel and background take part in flushRange's style test and are passed into
     * each StyleRun it creates.
     */
    private boolean hidden;
    private int indentLevel;
    private ColorSpec foreground;
    private ColorSpec background;
    private LineHighlight openHighlight;
    /**
     * Set on every style change; it is cleared only by clear, so once set every buildRanges call
     * flushes the trailing run.
     */
    private boolean dirty;
    /**
     * Set only by appendStyled and reported by hasRanges.
     */
    private boolean hasContent;

    public static void parseInto(final String text, final ActionBuilder target) {
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        // Offsets that the parser later reports to the visitor are used as indices into this
        // stripped content.
        final ParseResult parsed = new WikiTextParser().parse(text);
        final String content = parsed.getText();
        final TextSegmentVisitor visitor = new TextSegmentVisitor(target, content);
        parsed.accept(visitor);
        // Copies any text after the last reported segment, which no callback would otherwise emit.
        visitor.flushTo(content.length());
    }

    @Override
    public void setBold(final boolean bold) {
        // Setting the current value is a no-op, so no empty or split run appears; otherwise text
        // written so far is flushed under the old style before the flag flips.
        if (bold == this.bold) {
            return;
        }
        this.flushRange();
        this.bold = bold;
        this.dirty = true;
    }

    @Override
    public void setItalic(final boolean italic) {
        if (italic == this.italic) {
            return;
        }
        this.flushRange();
        this.italic = italic;
        this.dirty = true;
    }

    @Override
    public void setUnderline(final boolean underline) {
        if (underline == this.underline) {
            return;
        }
        this.flushRange();
        this.underline = underline;
        this.dirty = true;
    }

    @Override
    public void setStrikeout(final boolean strike) {
        if (strike == this.strikeout) {
            return;
        }
        this.flushRange();
        this.strikeout = strike;
        this.dirty = true;
    }

    @Override
    public void setForeground(final ColorSpec foreground) {
        // A null foreground means no explicit color; null against null counts as equal and skips
        // the flush.
        if (Objects.equals((Object) foreground, (Object) this.foreground)) {
            return;
        }
        this.flushRange();
        this.foreground = foreground;
        this.dirty = true;
    }

    @Override
    public ColorSpec getForeground() {
        return this.foreground;
    }

    public void setHighlight(final ColorSpec spec) {
        // Nothing happens if spec equals the open highlight's color, including null when no
        // highlight is open.
        if (Objects.equals((Object) spec, (Object) ((this.openHighlight != null) ? this.openHighlight.color : null))) {
            return;
        }
        // atEnd is the index of the last character written, or -1 on empty text.
        final int atEnd = this.text.length() - 1;
        if (spec != null) {
            if (this.openHighlight != null) {
                // Switching straight to another color ends the previous highlight at atEnd - 1,
                // e.g. offset 3 when the text length is 5.
                this.openHighlight.endOffset = atEnd - 1;
                this.highlights.add(this.openHighlight);
            }
            // The new highlight starts at the next character to be appended: for text length 5,
            // atEnd is 4 and the start is 5.
            this.openHighlight = new LineHighlight(spec, atEnd + 1);
        } else {
            // Reached only with a highlight open, since null against no open highlight returned at
            // the equality check; it ends at the last written character, e.g. offset 4 for length
            // 5.
            Log2.requireNonNull(this.openHighlight).endOffset = atEnd;
            this.highlights.add(this.openHighlight);
            this.openHighlight = null;
        }
    }

    @Override
    public void append(final String chunk) {
        // Plain text does not flush, so it joins the pending run under the current style.
        if (chunk == null || chunk.length() == 0) {
            return;
        }
        if (Debug.qDebug && chunk.contains("\r")) {
            throw new BugException();
        }
        // Carriage returns become spaces, which keeps the chunk length unchanged; with
        // Debug.qDebug set, one triggers a BugException instead.
        final String cleaned = chunk.replace('\r', ' ');
        this.text.append(cleaned);
    }

    // Appends line breaks until the text ends with the requested number of them.
    @Override
    public void padToLine(final int lines) {
        // Empty text gets no padding at all.
        if (this.text.length() == 0) {
            return;
        }
        final String expectedSuffix = StringUtils.appendRepeated("", lines, '\n');
        // Breaks are added one at a time and the whole suffix is rechecked, so breaks already at
        // the end count toward the target.
        while (!this.text.toString().endsWith(expectedSuffix)) {
            this.text.append("\n");
        }
    }

    @Override
    public void appendBold(final String chunk) {
        if (chunk == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // Restoring the saved flag keeps a surrounding bold state; if already bold, both setBold
        // calls are no-ops and the chunk joins the current run.
        final boolean wasBold = this.bold;
        this.setBold(true);
        this.append(chunk);
        this.setBold(wasBold);
    }

    @Override
    public void appendWithTooltip(final String chunk, final String tooltip) {
        if (chunk == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (tooltip == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        this.appendStyled(chunk, tooltip, null);
    }

    /**
     * Writes chunk as its own StyleRun carrying the tooltip and the given color, independent of
     * the running foreground and background.
     */
    public void appendStyled(final String chunk, final String tooltip, final ColorSpec color) {
        if (chunk == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (tooltip == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        if (StringUtils.isEmpty(chunk)) {
            return;
        }
        Log2.assertTrue(!chunk.contains("\r"));
        // Pending text is flushed first so the preceding run ends exactly where this chunk starts.
        this.flushRange();
        final int offset = this.text.length();
        this.text.append(chunk);
        // The run takes color instead of foreground, no background, and the current bold, italic,
        // indent and underline state; hidden and strikeout are passed as false.
        this.ranges.add(new StyleRun(offset, chunk.length(), color, null, this.styleFlags(), this.indentLevel, false, this.underline, false, tooltip));
        // rangeStart moves past the chunk so the next flushRange does not cover it again.
        this.rangeStart = this.text.length();
        this.hasContent = true;
        this.dirty = true;
    }

    @Override
    public void appendColored(final String chunk, final ColorSpec color) {
        if (chunk == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (color == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        if (StringUtils.isEmpty(chunk)) {
            return;
        }
        final ColorSpec previous = this.foreground;
        this.setForeground(color);
        this.append(chunk);
        // The flush turns the chunk into its own run in color; after it rangeStart equals the text
        // end, so restoring foreground directly without setForeground's flush leaves no text under
        // the wrong color.
        this.flushRange();
        this.foreground = previous;
        this.dirty = true;
    }

    public int length() {
        return this.text.length();
    }

    @Override
    public void addBullet(final Boolean bulleted) {
        final int line = StringUtils.countChar((CharSequence) this.text, '\n');
        this.bullets.add(new LineBullet(line, bulleted));
    }

    public boolean hasRanges() {
        return this.hasContent;
    }

    /**
     * Resets text, runs, bullets and most style state; highlights, openHighlight, underline and
     * strikeout keep their values.
     */
    public void clear() {
        this.text.setLength(0);
        this.ranges.clear();
        this.bullets.clear();
        this.rangeStart = 0;
        this.bold = false;
        this.italic = false;
        this.hidden = false;
        this.indentLevel = 0;
        this.foreground = null;
        this.background = null;
        this.hasContent = false;
        this.dirty = false;
    }

    public String getText() {
        final String result = this.text.toString();
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public StyleRange[] buildRanges(final Control control) {
        if (control == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // Flushing here makes sure text written after the last style change is covered before
        // conversion.
        if (this.dirty) {
            this.flushRange();
        }
        final StyleRange[] result = new StyleRange[this.ranges.size()];
        int i = 0;
        final Iterator it = this.ranges.iterator();
        while (it.hasNext()) {
            final StyleRun run = (StyleRun) it.next();
            result[i] = run.toStyleRange(control);
            ++i;
        }
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public void applyTo(final StyledText target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // Text is set before the ranges because StyledText checks style ranges against its current
        // content.
        target.setText(this.text.toString());
        target.setStyleRanges(this.buildRanges((Control) target));
        // Closes any open highlight at the last character so it is painted too; with none open
        // this returns at once.
        this.setHighlight((ColorSpec) null);
        final String targetText = target.getText();
        for (final LineHighlight highlight : (List<LineHighlight>) this.highlights) {
            // Highlights starting at or past the widget text end are skipped, and ends beyond it
            // are clamped to the last character.
            if (highlight.startOffset >= targetText.length()) {
                continue;
            }
            final int end = (highlight.endOffset >= targetText.length()) ? (targetText.length() - 1) : highlight.endOffset;
            final int startLine = target.getLineAtOffset(highlight.startOffset);
            final int count = target.getLineAtOffset(end) - startLine + 1;
            target.setLineBackground(startLine, count, ColorSpec.resolve(highlight.color, target));
        }
        this.applyBullets(target);
    }

    public void applyBullets(final StyledText target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // One StyleRange with a 20-pixel glyph width is shared by both bullets; true lines get a
        // bullet whose text is ".", false lines a default Bullet, and null lines only an indent of
        // the same width.
        final StyleRange range = new StyleRange();
        range.metrics = new GlyphMetrics(0, 0, 20);
        final Bullet bulleted = new Bullet(18, range);
        bulleted.text = ".";
        final Bullet plain = new Bullet(range);
        for (final LineBullet bullet : (List<LineBullet>) this.bullets) {
            if (bullet.bulleted != null) {
                target.setLineBullet(bullet.line, 1, bullet.bulleted.booleanValue() ? bulleted : plain);
            } else {
                target.setLineIndent(bullet.line, 1, range.metrics.width);
            }
            // setWrapIndent applies to the whole widget, so it is set to the same width once per
            // bullet entry.
            target.setWrapIndent(range.metrics.width);
        }
    }

    /**
     * Ends the pending run at the text end; a run with fully default style is not recorded, but
     * rangeStart still advances so its text is not picked up later.
     */
    private void flushRange() {
        final int end = this.text.length();
        // An empty run adds nothing, so repeated flushes at the same offset have no effect.
        if (this.rangeStart == end) {
            return;
        }
        if (this.bold || this.italic || this.underline || this.strikeout || this.hidden || this.foreground != null || this.background != null || this.indentLevel != 0) {
            final int flagBits = this.styleFlags();
            this.ranges.add(new StyleRun(this.rangeStart, end - this.rangeStart, this.foreground, this.background, flagBits, this.indentLevel, this.hidden, this.underline, this.strikeout, null));
        }
        this.rangeStart = end;
    }

    private int styleFlags() {
        // Bold gives bit 1 and italic bit 2, so bold italic yields 3; underline and strikeout are
        // passed to StyleRun as separate arguments.
        return (this.bold ? 1 : 0) | (this.italic ? 2 : 0);
    }
}
