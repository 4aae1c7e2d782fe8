/*
 * Measures and paints graph rows for owner-drawn SWT tables. measure sizes a row from its text and
 * its lane count. paint draws the link lines, the node symbol and the name. drawCell hands the
 * text to a TextWriter. The tables being painted are kept in views, and colourings are initialized
 * on the first table's Display. When the last table is disposed, the active colouring is released
 * and display is cleared, so the next addView initializes a colouring again. Because switchTo and
 * addView both check display, a colouring holds resources only while a table is shown.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import com.miratra.app.gui.ActionBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The revision-graph painting column of the revision graph table. Each row is one graph node
 * (RevisionGraphNode): its dot is drawn in the node's lane, followed by the node's name. The colours
 * come from the active colouring (the plain list colouring or the merge colouring of the graph
 * view), which switchTo replaces; a colouring holds display resources from the time it becomes
 * active on a shown table until it is replaced or the table is disposed.
 */
final class GraphColumn extends AbstractRowRenderer {

    /**
     * Writes the cell text of a node.
     */
    interface TextWriter {
        void write(@NotNull RevisionGraphNode node, @NotNull String text, @NotNull ActionBuilder builder);
    }

    /**
     * Pixel sizes: each lane is 12 wide, the dot is 7, and 4 pixels separate the graph from the
     * text.
     */
    private static final int LANE_WIDTH = 12;
    private static final int DOT_SIZE = 7;
    private static final int GAP = 4;

    @NotNull
    private final NodeLookup lookup;
    @NotNull
    private final ThemeColorProvider defaultColors;
    @NotNull
    private final StyleProvider styles;
    @NotNull
    private final TextWriter textWriter;
    /**
     * Tables being painted into, each removed when it is disposed. When the list becomes empty,
     * display resources are released.
     */
    private final List<RevisionTable> views = new ArrayList<>();
    @Nullable
    private ThemeColorProvider active;
    /**
     * The first added table's Display. While it is null, colourings are neither initialized nor
     * released.
     */
    @Nullable
    private Display display;

    GraphColumn(@NotNull NodeLookup lookup, @NotNull ThemeColorProvider defaultColors, @NotNull StyleProvider styles,
                @NotNull TextWriter textWriter) {
        super("Graph");
        this.lookup = lookup;
        this.defaultColors = defaultColors;
        this.styles = styles;
        this.textWriter = textWriter;
    }

    /**
     * The colouring in use; null until the first switchTo.
     */
    @Nullable
    public ThemeColorProvider getActive() {
        return active;
    }

    /**
     * Makes the colouring active and redraws the tables; the previous one releases its resources.
     */
    public void switchTo(@NotNull ThemeColorProvider colors) {
        // Switching to the colouring already active does nothing, so it is not released and
        // initialized again.
        if (colors == active) {
            return;
        }
        // The release happens only when a display exists, because only then was the colouring
        // initialized.
        if (active != null && display != null) {
            active.release();
        }
        active = colors;
        // With no table shown, the new colouring stays uninitialized until addView supplies a
        // display.
        if (display != null) {
            colors.initialize(display);
        }
        // Disposed tables are skipped; only live ones are redrawn.
        for (RevisionTable view : views) {
            if (!view.isDisposed()) {
                view.redraw();
            }
        }
    }

    /**
     * Paints into the table from now on; the active colouring gets the table's display resources
     * and releases them when the table is disposed.
     */
    public void addView(@NotNull RevisionTable table) {
        views.add(table);
        // Only the first table's display is taken, and later tables reuse it.
        if (display == null) {
            display = table.getControl().getDisplay();
            if (active != null) {
                active.initialize(display);
            }
        }
        // The listener captures this table, so the matching entry leaves views when the table is
        // disposed.
        table.getControl().addListener(SWT.Dispose, event -> {
            views.remove(table);
            // Resources are released only when the last table goes. For example, with two tables,
            // disposing one keeps the colouring initialized.
            if (views.isEmpty() && display != null) {
                if (active != null) {
                    active.release();
                }
                display = null;
            }
        });
    }

    @Override
    protected void measure(@NotNull Event event, @NotNull Object item) {
        RevisionGraphNode node = (RevisionGraphNode) item;
        Point extent = event.gc.textExtent(getText(node));
        // For example, a layout node whose highest column is 2 gives 3 lanes. The text then starts
        // at 3*12+4 = 40, and the cell is 40 plus the text width plus 4 wide.
        event.width = textOffset(node) + extent.x + GAP;
        // The height never drops below what SWT proposed. It is at least the taller of the text
        // and the dot, plus 2 pixels.
        event.height = Math.max(event.height, Math.max(extent.y, DOT_SIZE) + 2);
    }

    @Override
    protected void paint(@NotNull Event event, @NotNull Object item) {
        RevisionGraphNode node = (RevisionGraphNode) item;
        GC gc = event.gc;
        boolean selected = (event.detail & SWT.SELECTED) != 0;
        // Until the first switchTo, the default colouring paints the rows.
        ColorProvider3 colors = active != null ? active : defaultColors;

        // The lines to the node's links are drawn in the colour the colouring picks for them.
        int lane = lane(node);
        // For example, lane 1 centres the dot at x + 12 + 6 = x + 18 within the cell.
        int centerX = event.x + lane * LANE_WIDTH + LANE_WIDTH / 2;
        int centerY = event.y + event.height / 2;
        Color oldForeground = gc.getForeground();
        Color oldBackground = gc.getBackground();
        for (Object link : lookup.getLinks(node)) {
            Connection2 connection = (Connection2) link;
            gc.setForeground(colors.getColorFor(connection, connection.getStart(), selected));
            // Each link's line runs from the dot's centre straight down to the bottom of the row.
            gc.drawLine(centerX, centerY, centerX, event.y + event.height);
        }

        SymbolPainter symbol = styles.styleOf(node);
        // The symbol is centred on the lane centre, with its top-left corner half a dot size up
        // and to the left.
        symbol.paint(gc, DOT_SIZE, centerX - DOT_SIZE / 2, centerY - DOT_SIZE / 2,
                     colors.getStateColor(node, selected), colors.getHighlightColor());

        gc.setForeground(colors.getSelectionColor(selected));
        String text = getText(node);
        Point extent = gc.textExtent(text);
        // The text is drawn transparently and centred vertically. Both colours are then restored,
        // so later cells draw with the GC's previous colours.
        gc.drawText(text, event.x + textOffset(node), event.y + (event.height - extent.y) / 2, true);
        gc.setForeground(oldForeground);
        gc.setBackground(oldBackground);
    }

    @Override
    public String getText(Object item) {
        String name = ((RevisionGraphNode) item).getName();
        // A node without a name gets an empty cell instead of null text.
        return name != null ? name : "";
    }

    @Override
    public void drawCell(Object item, int column, ActionBuilder cellBuilder) {
        RevisionGraphNode node = (RevisionGraphNode) item;
        textWriter.write(node, getText(node), cellBuilder);
    }

    /**
     * The lane of a laid-out node, or the first lane.
     */
    private static int lane(@NotNull RevisionGraphNode node) {
        Node layoutNode = node.getNode();
        // A node without a layout node or without a row is placed in lane 0.
        return layoutNode != null && layoutNode.hasRow() ? layoutNode.getColumn() : 0;
    }

    private static int textOffset(@NotNull RevisionGraphNode node) {
        Node layoutNode = node.getNode();
        // The lane count is the highest column the layout node reports, plus one; an unplaced node
        // counts as one lane.
        int lanes = layoutNode != null && layoutNode.hasRow() ? layoutNode.getMaxColumn() + 1 : 1;
        return lanes * LANE_WIDTH + GAP;
    }
}
