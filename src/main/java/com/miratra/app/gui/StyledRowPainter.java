/*
 * Connects a StyledContentProvider to a tree's owner-drawn rows. handleClick answers measuring and
 * handleDoubleClick answers painting; both lay out an optional check box and sprite with
 * SpritePainter.paint, then place the text from ItemTextPainter after them. A call with a null
 * event is used only for the bounds it returns. computeSize gives the same layout without an
 * event, for a GC and control. The check handler is shared state: once installCheckHandler sets
 * it, getCheckState feeds it into every later measure and paint, and the mouse-down listener
 * hit-tests the box against the same bounds.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.TreeViewBase;

/**
 * Measures and paints the rows of a tree from a {@link StyledContentProvider}: a check box when a
 * check state handler is installed and the row is checkable, the row's sprite, and its styled
 * text. The tooltip of a row is the tooltip of the styled text under the point.
 */
public final class StyledRowPainter {
    /**
     * The space before the check box or sprite, and between them and the text.
     */
    private static final int GAP = 4;

    @NotNull
    private final StyledContentProvider provider;
    @NotNull
    private final ItemTextPainter textPainter;
    @Nullable
    private CheckStateHandler checkHandler;

    /**
     * The text painter is built once here and reused for every row, which is why reset exists to
     * drop its layout.
     */
    public StyledRowPainter(@NotNull StyledContentProvider provider) {
        this.provider = provider;
        // The adapter routes text to loadRowObject and the alignment choice to isFilterable, so
        // the provider alone decides right alignment.
        this.textPainter = new ItemTextPainter(new TextContentProvider() {
            @Override
            public void appendText(Object item, boolean isSelected, ActionBuilder builder) {
                provider.loadRowObject(item, isSelected, builder);
            }

            @Override
            public boolean isRightToLeft() {
                return provider.isFilterable();
            }
        });
    }

    /**
     * Gives the checkable rows of the table a check box; a left click on it changes the row's
     * check state through the handler.
     */
    public void installCheckHandler(@NotNull TreeViewBase table, @NotNull CheckStateHandler handler) {
        this.checkHandler = handler;
        // Clicks are checked on mouse-down; rows gain their boxes only when they are next measured
        // and painted.
        table.getControl().addListener(SWT.MouseDown, this::toggleCheckState);
    }

    /**
     * Measures the row for an SWT.MeasureItem event: its width, and a height at least that of the
     * row's contents.
     */
    public void handleClick(@NotNull Event event, @NotNull Object node) {
        final Rectangle icons = SpritePainter.paint(null, new Rectangle(0, 0, 0, event.height), provider.getData(node),
                                                    getCheckState(node), false, true);
        // With a 16-pixel-wide icon area the text starts at 4 + 16 + 4 = 24; with no icons it
        // starts at 4.
        final int textX = GAP + (icons.width > 0 ? icons.width + GAP : 0);
        final Point text = textPainter.measure(node, textX, event);
        event.width = textX + text.x;
        // The row never shrinks below the height SWT proposed, only grows to fit the icons or the
        // text.
        event.height = Math.max(event.height, Math.max(icons.height, text.y));
    }

    /**
     * Paints the row for an SWT.PaintItem event.
     */
    public void handleDoubleClick(@NotNull Event event, @NotNull Object node) {
        final Rectangle area = new Rectangle(event.x + GAP, event.y, event.width, event.height);
        final Rectangle icons = SpritePainter.paint(event, area, provider.getData(node), getCheckState(node), false, true);
        // Without icons the text starts at area.x, which already includes the leading GAP.
        int textX = icons.width > 0 ? icons.x + icons.width + GAP : area.x;
        // Measuring sets up the text that paint draws, for this row.
        final Point text = textPainter.measure(node, textX - event.x, event);
        if (provider.isFilterable()) {
            // Right-aligned text ends at the item's right edge.
            final Rectangle item = ItemTextPainter.getItemBounds(event);
            // Example: textX 24, item from 0 to 200 and text 50 wide give 150; text wider than the
            // space keeps textX, so it never runs over the icons.
            textX = Math.max(textX, item.x + item.width - text.x);
        }
        final boolean selected = (event.detail & SWT.SELECTED) != 0;
        // Centers the text vertically: a row 20 high and text 14 high put it 3 pixels down; taller
        // text is clamped to the top.
        textPainter.paint(node, textX, event.y + Math.max(0, (event.height - text.y) / 2), 0, selected, event);
    }

    /**
     * The size the row's contents need.
     */
    @NotNull
    public Point computeSize(@NotNull GC gc, @NotNull Object node, @NotNull Control control) {
        // A zero-height area is passed, so the icons' height comes from the returned bounds rather
        // than from a row height.
        final Rectangle icons = SpritePainter.paint(null, new Rectangle(0, 0, 0, 0), provider.getData(node), getCheckState(node), false,
                                                    false);
        final Point text = textPainter.measureText(node, control);
        // Uses the same GAP arithmetic as handleClick, so both yield the same width for a row.
        final int width = GAP + (icons.width > 0 ? icons.width + GAP : 0) + text.x;
        return new Point(width, Math.max(icons.height, text.y));
    }

    /**
     * The tooltip of the styled text at the point, relative to the row, as the row was last
     * painted; null if there is none.
     */
    @Nullable
    public String getTooltip(@NotNull Object node, @NotNull Point point) {
        return textPainter.getDataAt(node, point);
    }

    /**
     * Drops the text layout kept for painting, as when the rows go to another view.
     */
    public void reset() {
        textPainter.disposeLayout();
    }

    @NotNull
    private CheckState getCheckState(@NotNull Object node) {
        // UNKNOWN doubles as "no check box": toggleCheckState ignores clicks on rows in this
        // state.
        if (checkHandler == null || !checkHandler.isCheckable(node)) {
            return CheckState.UNKNOWN;
        }
        return checkHandler.getCheckState(node);
    }

    private void toggleCheckState(@NotNull Event event) {
        // Only button 1 counts, and only on a Tree, since the hit test needs TreeItem lookup.
        if (event.button != 1 || checkHandler == null || !(event.widget instanceof Tree)) {
            return;
        }
        final Tree tree = (Tree) event.widget;
        // getItem returns null for a point below the last row, and such clicks are ignored.
        final TreeItem item = tree.getItem(new Point(event.x, event.y));
        if (item == null || item.getData() == null) {
            return;
        }
        final Object node = item.getData();
        final CheckState state = getCheckState(node);
        if (state == CheckState.UNKNOWN) {
            return;
        }
        final Rectangle bounds = item.getBounds();
        // The box is laid out again with no sprite and the same GAP offset that painting uses, so
        // the hit area matches where the box was drawn.
        final Rectangle box = SpritePainter.paint(null, new Rectangle(bounds.x + GAP, bounds.y, 0, bounds.height), null, state, false,
                                                  true);
        // Only x is tested; y already lies in this row, because getItem found the item at the
        // point.
        if (event.x >= box.x && event.x < box.x + box.width) {
            // No new state is passed; the handler decides what a click changes the state to.
            checkHandler.setCheckState(node);
            // Only this row is repainted, with false so child controls are not redrawn.
            tree.redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
        }
    }
}
