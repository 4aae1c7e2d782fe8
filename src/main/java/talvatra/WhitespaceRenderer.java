/*
 * Paints editor overlays on a QStyledText and computes its line styles. install creates one
 * renderer per editor, wiring Paint events to paintWhitespace and LineStyle events to
 * applyLineStyles; both are skipped while the editor is dirty. Both passes ask EditorCallbacks for
 * each line's ColorPair ranges. Painting marks empty ranges with bars and draws top and bottom
 * marker lines, whitespace glyphs, and edge markers for ranges scrolled out of view. Styling
 * builds one StyleRange per character from the line color or syntax highlighting, overlays range
 * colors as backgrounds, and merges equal neighbours into the event's ranges.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * <p>A single instance of this class should be installed on a QStyledText. Events are then dispatched to the
 * {@link #paintWhitespace(Event, int)} method and the {@link #applyLineStyles(LineStyleEvent, HighlightSource)} methods.</p>
 */
public final class WhitespaceRenderer {
	/**
	 * Read once when the class loads. When true, a pilcrow is drawn at the end of every line
	 * except the last.
	 */
	private static final boolean drawEof = Settings.getBoolean("styledtext.drawEof", false);

	private final QStyledText styledText;
	private final StyleInfo document;
	private final EditorCallbacks rangeProvider;
	private final SyntaxColorProvider colorProvider;

	/** Installs a single instance for the given editor's Paint and LineStyle events. The events are ignored while the
	 * editor is dirty. */
	public static void install(final @NotNull SyntaxTextEditor editor, final @NotNull SyntaxColorProvider colorProvider) {
		final QStyledText text = editor.getTextWidget();
		// The editor itself serves as the EditorCallbacks, and its style serves as the StyleInfo.
		final WhitespaceRenderer cv = new WhitespaceRenderer(text, editor, editor.getStyle(), colorProvider);

		text.addListener(SWT.Paint, event -> {
			if (editor.isDirty()) return;
			// The margin width is passed as the mode: 0 draws no whitespace glyphs, 2 draws
			// trailing whitespace plus whitespace inside ranges, and any other value draws all
			// spaces and tabs.
			cv.paintWhitespace(event, editor.getMarginWidth());
		});
		text.addLineStyleListener(event -> {
			if (editor.isDirty()) return;
			cv.applyLineStyles(event, editor.getHighlighter());
		});
	}

	public WhitespaceRenderer(
			final @NotNull QStyledText styledText,
			final @NotNull StyleInfo style,
			final @NotNull EditorCallbacks rangeProvider,
			final @NotNull SyntaxColorProvider colorProvider
	) {
		this.styledText = styledText;
		this.document = style;
		this.rangeProvider = rangeProvider;
		this.colorProvider = colorProvider;
	}


	/** Paints the white space in the given paint event. */
	public void paintWhitespace(Event event, int mode) {
		// The GC gets the widget's font so the average character width below matches the text.
		event.gc.setFont(styledText.getFont());
		final int charWidth = event.gc.getFontMetrics().getAverageCharWidth();
		final Point selection = styledText.getSelection();
		final int selectionStart = selection.x;
		final int selectionEnd = selection.y;
		// Only lines touched by the damaged area, from event.y to event.y + event.height, are
		// painted.
		int firstLine = styledText.getLineIndex(event.y);
		int lastLine = styledText.getLineIndex(event.y + event.height);
		int width = styledText.getClientArea().width;
		final int numberOfLines = styledText.getLineCount();

		for(int lineIndex = firstLine; lineIndex <= lastLine; lineIndex++) {
			final int startOfLine = styledText.getOffsetAtLine(lineIndex);
			final String line = styledText.getLine(lineIndex);
			// One pixel less than the full line slot, so bars, boxes and the bottom line stay
			// inside this line.
			final int lineHeight = styledText.getLineHeight(lineIndex) + styledText.getExtraLineSpace(lineIndex) - 1;

			event.gc.setForeground(styledText.getForeground());

			/* Ranges of length 0 are drawn as thin bars. Ranges left or right of the visible area get a small marker
			   with their color at the edge of the visible area. */
			ColorPair firstVisibleNonTrivialRange = null;
			ColorPair lastVisibleNonTrivialRange = null;

			final List ranges = this.rangeProvider.getRanges(lineIndex, document);
			for(final Iterator it = ranges.iterator(); it.hasNext();) {
				final ColorPair range = (ColorPair) it.next();
				// Range indices are relative to the line; adding the line start turns them into
				// text offsets.
				int startOfRange = startOfLine + range.startIndex;

				Point start = locationOf(startOfRange);
				Point end = locationOf(startOfLine + range.endIndex);

				// An offset outside the text ends the whole paint pass, not just this line.
				if (start == null || end == null) return;

				// A range counts as outside unless it starts in (selectionStart, selectionEnd].
				// Example: with a selection from 10 to 15, a range at 10 is outside and one at 15
				// is inside. An empty selection leaves every range outside.
				final boolean isOutsideSelection = !(startOfRange > selectionStart && selectionEnd >= startOfRange);

				/* Visualize areas of length 0 unless they are within the non-empty selection. */
				if (range.startIndex == range.endIndex && isOutsideSelection) {
					event.gc.setBackground(range.foreground);
					// A 2-pixel bar centred on the position, filled with the range's foreground.
					event.gc.fillRectangle(start.x-1, start.y, 2, lineHeight);
				}

				// The range starts left of the visible area and ends within the first character
				// width; a later match replaces an earlier one.
				if (start.x < 0 && end.x <= charWidth) firstVisibleNonTrivialRange = range;
				// The range starts within the last character width or beyond and ends past the
				// right edge; the null check keeps the first match.
				if (start.x >= width - charWidth && end.x > width && lastVisibleNonTrivialRange == null) lastVisibleNonTrivialRange = range;
			}

			int alpha = event.gc.getAlpha();
			// Marker lines are drawn half transparent, and the previous alpha is restored after
			// them.
			event.gc.setAlpha(128);

			final Point leftOfLine = locationOf(startOfLine);
			if (leftOfLine == null) return;
			final int y = leftOfLine.y;

			// The current line is the one holding the caret; the callbacks may choose different
			// marker colors for it.
			final boolean isCurrentLine = lineIndex == styledText.getLineAtOffset(styledText.getCaretOffset());

			/* Draw a line on top of the line if a color for that is present. */
			final Color topLineColor = this.rangeProvider.getLeftMarkerColor(lineIndex, document, isCurrentLine);
			if (topLineColor != null) {
				event.gc.setForeground(topLineColor);
				event.gc.drawLine(0, y, width, y);
			}

			/* Draw a line at the bottom if a color for that is present. */
			final Color bottomLineColor = this.rangeProvider.getRightMarkerColor(lineIndex, document, isCurrentLine);
			final int bottom = y + lineHeight;
			if (bottomLineColor != null) {
				event.gc.setForeground(bottomLineColor);
				event.gc.drawLine(0, bottom, width, bottom);
			}

			event.gc.setAlpha(alpha);

			// Ranges are passed only in mode 2 with the callbacks enabled. The next-line flag is
			// false on the last line, so no pilcrow is drawn after the text.
			if (mode != 0)
				paintLineWhitespace(
						startOfLine,
						line,
						y,
						mode == 2,
						mode == 2 && this.rangeProvider.isEnabled() ? ranges : null,
						lineIndex < numberOfLines - 1,
						this.rangeProvider,
						event.gc,
						styledText
				);

			// Edge markers come last so they cover the glyphs and lines near the edges.
			if (firstVisibleNonTrivialRange != null) drawCaretMarker(event.gc, width, y, lineHeight, firstVisibleNonTrivialRange.background, true, event.display);
			if (lastVisibleNonTrivialRange != null) drawCaretMarker(event.gc, width, y, lineHeight, lastVisibleNonTrivialRange.background, false, event.display);

		}
	}

	/** Computes the line's styles from the line color or the syntax highlighting, overlaid with the colors of the ranges
	 * provided by {@link EditorCallbacks}. */
	public void applyLineStyles(LineStyleEvent event, HighlightSource syntax) {
		final int lineIndex = styledText.getLineAtOffset(event.lineOffset);
		// Difference between the event offset and the line start, used to shift syntax lookups; it
		// is 0 when the event begins at a line start.
		final int indexInLine = event.lineOffset - styledText.getOffsetAtLine(lineIndex);
		// The offsets cancel, so the array has one slot per character of the line.
		final StyleRange[] styleRanges = new StyleRange[event.lineOffset + event.lineText.length() - event.lineOffset];

		// A line foreground from the callbacks colors the whole line and takes precedence over
		// syntax highlighting.
		final Color color1 = this.rangeProvider.getTextForeground(lineIndex, document);
		if (color1 != null) {
			for(int i=0;i<event.lineText.length();i++) {
				setRangeStyle(styleRanges, i, color1, null);
			}
		} else if (syntax != null) {
			// Characters without a syntax style stay null and are left out of the resulting
			// ranges.
			for(int i=0;i<styleRanges.length;i++) {
				SyntaxStyle lookup = syntax.getHighlight(lineIndex, indexInLine+i);
				if (lookup != null)
					setRangeStyle(styleRanges, i, colorProvider.colorFor(lookup), null);
			}
		}

		// Each range paints its characters' background with its foreground color and keeps their
		// current text color; indices past the end of the line are clipped.
		for (Iterator iter = this.rangeProvider.getRanges(lineIndex, document).iterator(); iter.hasNext();) {
			final ColorPair range = (ColorPair) iter.next();
			for(int index = range.startIndex; index < Math.min(range.endIndex, event.lineText.length()); index++) {
				final StyleRange currentStyle = styleRanges[index];
				setRangeStyle(styleRanges, index, currentStyle != null ? currentStyle.foreground : null, range.foreground);
			}
		}

		// Counts runs. setRangeStyle makes neighbours with equal colors share one object, so each
		// change of object starts a new run.
		int rangesInLine = 0;

		{
			StyleRange lastSeenStyle = null;
			for (final StyleRange styleRange : styleRanges) {
				if (styleRange != null && styleRange != lastSeenStyle) {
					rangesInLine++;
					lastSeenStyle = styleRange;
				}
			}
		}

		// Two ints per run: the start offset and the length.
		event.ranges = new int[rangesInLine * 2];
		event.styles = new StyleRange[rangesInLine];

		StyleRange openRange = null;
		int rawRangeIndex = 0;

		// Goes one past the end, where null acts as a sentinel that closes the last open run.
		for(int rawIndex = 0; rawIndex<=styleRanges.length; rawIndex++) {
			final StyleRange endRange = rawIndex == styleRanges.length ? null : styleRanges[rawIndex];
			if (endRange == openRange) continue;

			if (openRange != null) {
				// Length of the run that just ended. Example: with lineOffset 100 and a run over
				// characters 3 to 5, the start is 103; the run closes at rawIndex 6, giving 100 +
				// 6 - 1 - 103 + 1 = 3.
				event.ranges[(rawRangeIndex) * 2 - 1] = event.lineOffset + rawIndex - 1 - event.ranges[(rawRangeIndex-1) * 2] + 1;
				openRange = null;
			}
			if (endRange != null) {
				event.ranges    [(rawRangeIndex) * 2    ] = event.lineOffset + rawIndex;
				// Records the style and moves on to the next run slot.
				openRange = event.styles[rawRangeIndex++] = endRange;
			}
		}
	}

	private Point locationOf(int index) {
		// An offset equal to the char count is allowed, because it is the position after the last
		// character.
		if (index < 0 || index > styledText.getCharCount()) return null;
		return styledText.getLocationAtOffset(index);
	}

	private void drawCaretMarker(GC gc, int width, int y, int lineHeight, Color background, boolean isAtLeft, Display display) {
		gc.setBackground(background);
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

		final int charWidth = gc.getFontMetrics().getAverageCharWidth();
		// At the right edge the box starts one pixel further in, so its outline, which spans
		// charWidth + 1 pixels, ends on the last visible column.
		final int boxLeft = isAtLeft ? 0 : width - charWidth-1;

		gc.fillRectangle(boxLeft, y, charWidth, lineHeight);
		gc.drawRectangle(boxLeft, y, charWidth, lineHeight);


		// Half width and half height of the triangle, each 30% of the box. Example: charWidth 8
		// and lineHeight 16 give 2 and 4.
		final int glyphWidth = (int)(charWidth * 0.3);
		final int glyphHeight = (int)(lineHeight * 0.3);

		final int horizontalCenter = isAtLeft ? charWidth/2 : width - charWidth/2;
		final int verticalCenter = y + lineHeight / 2;

		// The middle polygon point uses tipLeft, so the triangle points left at the left edge and
		// right at the right edge, toward the hidden range.
		final int tipLeft = horizontalCenter + (isAtLeft ? -glyphWidth : glyphWidth);
		final int tipRight = horizontalCenter + (isAtLeft ? glyphWidth : -glyphWidth);

		final int tipTop = verticalCenter - glyphHeight;
		final int tipBottom = verticalCenter + glyphHeight;

		gc.setBackground(styledText.getForeground());
		gc.fillPolygon(new int[]{tipRight, tipTop, tipLeft, verticalCenter, tipRight, tipBottom});
	}

	private static void paintLineWhitespace(int startOfLine,
	                                        final String line,
	                                        final int y,
	                                        final boolean hideTrivialTypeColors,
	                                        final List trailingColorRanges,
	                                        final boolean hasNextLine,
	                                        final EditorCallbacks rangeProvider,
	                                        final GC gc,
	                                        final QStyledText styledText
	                                       ) {
		{
			// Mode 2 draws trailing spaces and tabs in the callbacks' foreground, then whitespace
			// inside the given ranges in their background.
			if (hideTrivialTypeColors) {
				gc.setBackground(rangeProvider.getForeground());
				gc.setForeground(rangeProvider.getForeground());

				// Draw trailing whitespace
				int lineEnd = line.length();
				// Scans backward from the end. Afterwards lineEnd indexes the last non-whitespace
				// character, or is -1 if the line is all whitespace. Example: "ab  " draws two
				// dots and leaves lineEnd at 1.
				while (lineEnd-- > 0) {
					final char character = line.charAt(lineEnd);
					if (character == '\t') {
						final int offset = startOfLine + lineEnd;
						drawTabMarker(gc, styledText.getTextBounds(offset, offset));
					} else if (character == ' ') {
						final int offset = startOfLine + lineEnd;
						drawSpaceMarker(gc, styledText.getTextBounds(offset, offset));
					} else {
						break;       // Not a whitespace character -> We are only supposed to draw whitespace at the line end
					}
				}

				// Draw whitespace within the given ranges, up to the last non-whitespace character
				if (trailingColorRanges != null && trailingColorRanges.size() > 0) {
					gc.setBackground(rangeProvider.getBackground());
					gc.setForeground(rangeProvider.getBackground());

					int index = 0;
					int currentOffset = startOfLine;
					final Iterator rangesIter = trailingColorRanges.iterator();
					// Cannot fail, because the list was checked to be non-empty.
					ColorPair inRange = (ColorPair)rangesIter.next();

					// Stops before lineEnd, so trailing whitespace that was already drawn is not
					// drawn again.
					while (index < lineEnd) {
						if (index < inRange.startIndex) {
							index++;
							currentOffset++;
						} else if (index >= inRange.endIndex) {
							// index only moves forward, so ranges are used in list order, and a
							// range starting before index only counts from index on.
							if (rangesIter.hasNext()) {
								inRange = (ColorPair)rangesIter.next();
							} else {
								break;
							}
						} else {
							final char currentCharacter = line.charAt(index);
							if (currentCharacter == '\t') {
								drawTabMarker(gc, styledText.getTextBounds(currentOffset, currentOffset));
							} else if (currentCharacter == ' ') {
								drawSpaceMarker(gc, styledText.getTextBounds(currentOffset, currentOffset));
							}

							index++;
							currentOffset++;
						}
					}
				}
			} else {
				// Every other non-zero mode marks all spaces and tabs in the line; ranges are
				// never passed in this mode.
				Log2.assertTrue(trailingColorRanges == null);

				gc.setBackground(rangeProvider.getBackground());
				gc.setForeground(rangeProvider.getBackground());

				for (int i = 0, len = line.length(); i < len; i++) {
					final char character = line.charAt(i);
					if (character == '\t') {
						final int offset = startOfLine + i;
						drawTabMarker(gc, styledText.getTextBounds(offset, offset));
					} else if (character == ' ') {
						final int offset = startOfLine + i;
						drawSpaceMarker(gc, styledText.getTextBounds(offset, offset));
					}
				}
			}
		}
		if (drawEof && hasNextLine) {
			gc.setBackground(rangeProvider.getBackground());
			gc.setForeground(rangeProvider.getBackground());

			// On an empty line the pilcrow goes at x 0; otherwise it goes just after the last
			// character.
			if (line.length() == 0) { drawEofMarker(gc, 0, y);
			} else {                  drawEofMarker(gc, styledText.getLocationAtOffset(startOfLine + line.length()).x, y); }
		}
	}

	/**
	 * Start and length stay -1 because applyLineStyles puts positions into event.ranges. Colors
	 * are compared by reference, so equal colors held in different Color objects start a new
	 * range.
	 */
	private static void setRangeStyle(final StyleRange[] array, final int index, final Color foreground, final Color background) {
		/* Reuses the previous character's style if it has the same colors, so that such characters form one range. */
		if (index == 0) {
			array[index] = new StyleRange(-1, -1, foreground, background);
			return;
		}

		StyleRange previousRange = array[index-1];
		if (previousRange != null && previousRange.foreground == foreground && previousRange.background == background) {
			array[index] = previousRange;
		} else {
			array[index] = new StyleRange(-1, -1, foreground, background);
		}
	}

	/**
	 * The glyph is drawn at the top-left of the character's bounds with a transparent background.
	 */
	private static void drawTabMarker(GC gc, Rectangle rectangle) {
		/* 0x00bb: » */
		gc.drawText("\u00bb", rectangle.x, rectangle.y, true);
	}

	private static void drawSpaceMarker(GC gc, Rectangle rectangle) {
		/* 0x00b7: · */
		gc.drawText("\u00b7", rectangle.x, rectangle.y, true);
	}

	private static void drawEofMarker(GC gc, int x, int y) {
		/* Unicode 0x00b6 <=> ¶ */
		gc.drawString("\u00b6", x, y, true);
	}
}
