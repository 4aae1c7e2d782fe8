package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

/**
 * Draws the revision column of the log tree. Each row shows its revision number, indented one
 * marker width per depth level. Rows with children get a square marker in front of the number.
 * measure and paint cast the row to LogAnchor and delegate to measureCell and paintCell. paintCell
 * records each drawn marker's rectangle so that getMarkerBounds can report where it was drawn. The
 * ChangeListModel decides, through isHidden, whether the marker gets its vertical bar.
 */
final class LogRowRenderer extends AbstractRowRenderer {
    private final ChangeListModel controller;
    /**
     * Maps each anchor to the marker rectangle from its last paint. Entries change only in
     * paintCell, so a row that was never painted has no entry.
     */
    private final Map markerBounds = new HashMap();

    public LogRowRenderer(ChangeListModel controller) {
        super(LogStrings.getRevisionLabel());
        if (controller == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.controller = controller;
        }
    }

    public String getLabel(LogAnchor logItem) {
        if (logItem == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            String text = this.getRevisionText(logItem);
            if (text == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            } else {
                return text;
            }
        }
    }

    protected void measureCell(Event event, LogAnchor logItem) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (logItem == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            // Width reserves depth plus one marker widths: depth for the indent and one for the
            // marker slot, followed by the text. Example: marker size 14, depth 2 and text width
            // 30 give 14 * 3 + 30 = 72.
            Point size = event.gc.stringExtent(this.getRevisionText(logItem));
            event.width = this.getMarkerSize(event.gc.getFontMetrics()) * (logItem.getDepth() + 1) + size.x;
            // The height never drops below what the event already holds, so a taller row set
            // elsewhere is kept.
            event.height = Math.max(size.y, event.height);
        }
    }

    protected void paintCell(Event event, LogAnchor logItem) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (logItem == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            String label = this.getRevisionText(logItem);
            FontMetrics fontMetrics = event.gc.getFontMetrics();
            int fontHeight = fontMetrics.getHeight();
            int markerSize = this.getMarkerSize(fontMetrics);
            // The indent uses depth marker widths, matching the reservation in measureCell.
            int left = event.x + markerSize * logItem.getDepth();
            if (logItem.getChildren().size() > 0) {
                // Halving the ascent and doubling it again gives an even marker side, so its
                // midpoint falls on a whole pixel; an ascent of 13 gives 12.
                int markerExtent = fontMetrics.getAscent() / 2 * 2;
                // Centres the marker vertically, clamped at 0 when the row is shorter than the
                // marker.
                int top = event.y + Math.max(0, (event.height - markerExtent) / 2);
                event.gc.drawRectangle(left, top, markerExtent, markerExtent);
                this.markerBounds.put(logItem, new Rectangle(left, top, markerExtent, markerExtent));
                int mid = top + markerExtent / 2;
                // Horizontal bar inset 2 pixels from each side of the square.
                event.gc.drawLine(left + 2, mid, left + markerExtent - 2, mid);
                // When the controller does not report the item as hidden, a vertical bar is drawn
                // across the horizontal one.
                if (!this.controller.isHidden(logItem)) {
                    mid = left + markerExtent / 2;
                    event.gc.drawLine(mid, top + 2, mid, top + markerExtent - 2);
                }
            } else {
                // Rows without children drop any earlier rectangle, so a row that lost its
                // children no longer reports a marker.
                this.markerBounds.remove(logItem);
            }

            // The text starts one marker width past the indent and is centred vertically with a
            // floor of 0. The true flag draws it without filling the background.
            event.gc.drawString(label, left + markerSize, event.y + Math.max(0, (event.height - fontHeight) / 2), true);
        }
    }

    public Rectangle getMarkerBounds(LogAnchor item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            // Null for items that were never painted with children, or that were last painted as
            // leaves.
            return (Rectangle) this.markerBounds.get(item);
        }
    }

    private int getMarkerSize(FontMetrics fontMetrics) {
        // Marker size is 6/5 of the ascent or the full font height, whichever is larger. Ascent 10
        // and height 13 give max(10 * 6 / 5, 13) = max(12, 13) = 13.
        return Math.max(fontMetrics.getAscent() * 6 / 5, fontMetrics.getHeight());
    }

    private String getRevisionText(LogAnchor item) {
        // The label is always the revision number taken from the anchor's date object.
        return String.valueOf(item.getDate().getRevision());
    }

    @Override
    protected void paint(Event event, Object item) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            this.paintCell(event, (LogAnchor) item);
        }
    }

    @Override
    protected void measure(Event event, Object item) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            this.measureCell(event, (LogAnchor) item);
        }
    }

    @Override
    public String getText(Object item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            String text = this.getLabel((LogAnchor) item);
            if (text == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            } else {
                return text;
            }
        }
    }
}
