/*
 * Colors one side of a comparison from each row's change record: line backgrounds, boundary
 * markers and per-range word colors. leftSide mirrors the palette, so added and removed colors,
 * and primary and secondary markers, swap between the two sides. The background, marker and range
 * queries return null or an empty list for rows without a StyleEntry; resolveEntry instead
 * searches nearby rows. lookup decides whether a boundary gets the plain side marker or one chosen
 * by change type.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

final class ThemedColorProvider implements EditorCallbacks {
  private final PartnerLookup lookup;
  private final Toolkit palette;
  private final boolean leftSide;

  public ThemedColorProvider(final boolean leftSide, final @NotNull PartnerLookup lookup, final @NotNull Toolkit palette) {
    this.leftSide = leftSide;
    this.lookup = lookup;
    this.palette = palette;
  }

  @Override
  public @NotNull StyleEntry resolveEntry(int row, final StyleInfo source) {
    return findNearestEntry(row, source);
  }

  @Override
  public Color getTextForeground(int line, final StyleInfo source) {
    return null;
  }

  /**
   * The caret highlight wins over the change type when visibleFocus, caret and highlighting are
   * all on. Otherwise, equal lines use the active or inactive background depending on visible, and
   * added and deleted lines use opposite colors on each side. Changed lines with no word ranges
   * get the neutral color, and the rest get the plain background. Any other type raises
   * BugException.
   */
  @Override
  public Color getLineBackground(int line, final StyleInfo source, boolean visible, boolean visibleFocus, boolean caret) {
    StyleEntry records = (StyleEntry) source.getEntry(line);
    if (records == null) {
      return null;
    }
    if (visibleFocus && caret) {
      if (palette.isHighlightEnabled()) {
        return palette.getHighlight();
      }
    }
    final LineChangeType changeType = ((LinkedPosition) records.getPosition()).getType();
    if (changeType.isEqual()) {
      return visible ? palette.getActiveBackground() : palette.getInactiveBackground();
    }
    if (changeType.isAdded()) {
      return leftSide ? palette.getAddedColor() : palette.getRemovedColor();
    }
    if (changeType.isDeleted()) {
      return leftSide ? palette.getRemovedColor() : palette.getAddedColor();
    }
    if (changeType.isChanged()) {
      if (records.getRanges() == null) {
        return palette.getNeutralColor();
      }
      return (visible ? palette.getActiveBackground() : palette.getInactiveBackground());
    }
    throw new BugException(Debug.toDebugString((changeType)));
  }

  @Override
  public @NotNull Color getDefaultBackground() {
    return palette.getHighlight();
  }

  /**
   * Colors only rows that are the entry's left boundary. A left match from lookup gives the
   * primary marker on the left side or the secondary marker on the right; otherwise the change
   * type picks the color.
   */
  @Override
  public Color getLeftMarkerColor(int line, final StyleInfo source, boolean current) {
    StyleEntry records = (StyleEntry) source.getEntry(line);
    if (records == null) {
      return null;
    }
    LinkedPosition record = (LinkedPosition) records.getPosition();

    if (records.isLeftBoundary(source, line)) {
      if (lookup.getLeftMatch(record) != null) {
        return leftSide ? palette.getPrimaryMarker() : palette.getSecondaryMarker();
      }

      return markerFor(record);
    }
    return null;
  }

  /**
   * Same rule as the left marker, applied at the right boundary with the right match.
   */
  @Override
  public Color getRightMarkerColor(int line, final StyleInfo source, boolean current) {
    StyleEntry records = (StyleEntry) source.getEntry(line);
    if (records == null) {
      return null;
    }
    LinkedPosition record = (LinkedPosition) records.getPosition();

    if (records.isRightBoundary(source, line)) {
      if (lookup.getRightMatch(record) != null) {
        return leftSide ? palette.getPrimaryMarker() : palette.getSecondaryMarker();
      }
      return markerFor(record);
    }
    return null;
  }

  @Override
  public @NotNull Color getBackground() {
    return palette.getNormalBackground();
  }

  @Override
  public void invalidate() {
  }

  @Override
  public @NotNull Color getForeground() {
    return palette.getNormalForeground();
  }

  @Override
  public @NotNull Color getHighlightBackground() {
    return palette.getHighlightBackground();
  }

  @Override
  public @NotNull Color getHighlightForeground() {
    return palette.getHighlightForeground();
  }

  @Override
  public @NotNull Color getSelectionColor(boolean focused) {
    return (focused ? palette.getActiveBackground() : palette.getInactiveBackground());
  }

  /**
   * Builds one ColorPair per word range. An empty range (start equals end) gets the side marker
   * over addedWordColor. A non-empty range whose partner is empty gets the deleted-word color for
   * both foreground and background, and two non-empty ranges get the neutral color. Example on the
   * left side: range 4..4 gives the primary marker over the removed color.
   */
  @Override
  public @NotNull List getLineRanges(int line, final StyleInfo source) {
    final StyleEntry records = (StyleEntry) source.getEntry(line);
    if (records == null) {
      return Collections.emptyList();
    }
    final List ranges = records.getRanges();
    if (ranges == null) {
      return Collections.emptyList();
    }

    final List pairs = new ArrayList(ranges.size());
    final Color leftWordColor = leftSide ? palette.getPrimaryMarker() : palette.getSecondaryMarker();
    final Color addedWordColor = leftSide ? palette.getRemovedColor() : palette.getAddedColor();
    final Color deletedWordColor = leftSide ? palette.getAddedColor() : palette.getRemovedColor();

    for (final LineRange range : ((List<LineRange>) ranges)) {
      final Color foreground;
      final Color background;
      if (range.getStart() == range.getEnd()) {
        foreground = leftWordColor;
        background = addedWordColor;
      } else {
        final LineRange partner = range.getPartner();
        if (partner.getStart() == partner.getEnd()) {
          background = foreground = deletedWordColor;
        } else {
          foreground = background = palette.getNeutralColor();
        }
      }
      pairs.add(new ColorPair(range.getStart(), range.getEnd(), foreground, background));
    }
    return pairs;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  /**
   * Scans upward from startRow to row 0, then downward from startRow + 1 to the last row, and
   * wraps the first position found in a new LineEntry. With entries on rows 3 and 8, start 5
   * yields row 3. A source with no entries raises BugException.
   */
  public @NotNull StyleEntry findNearestEntry(int startRow, final StyleInfo lines) {
    for (int row = startRow; row >= 0; --row) {
      StyleEntry records = (StyleEntry) lines.getEntry(row);
      if (records != null) {
        records = new LineEntry((LinkedPosition) records.getPosition());
        return records;
      }
    }
    for (int row = startRow + 1; row < lines.rowCount(); ++row) {
      StyleEntry records = (StyleEntry) lines.getEntry(row);
      if (records != null) {
        records = new LineEntry((LinkedPosition) records.getPosition());
        return records;
      }
    }
    throw new BugException();
  }

  /**
   * Added lines take the secondary marker on the left and the primary on the right, and deleted
   * lines the reverse. Changed lines take the changed marker, and any other type gets null.
   */
  private Color markerFor(final LinkedPosition record) {
    final LineChangeType lineType = record.getType();
    if (lineType.isAdded()) {
      return leftSide ? palette.getSecondaryMarker() : palette.getPrimaryMarker();
    } else if (lineType.isDeleted()) {
      return leftSide ? palette.getPrimaryMarker() : palette.getSecondaryMarker();
    } else if (lineType.isChanged()) {
      return palette.getChangedMarker();
    }
    return null;
  }
}
