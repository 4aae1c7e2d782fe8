/*
 * A table column handler whose cells are check boxes. onMouseDown measures a cell and onMouseUp
 * paints it, and both read the row's state through isSelected. The MouseDown listener that
 * addListener puts on the table flips a changeable row when a click lands in this column's cell,
 * then redraws the table and fires the owner's refresh. The same state orders the rows when the
 * column is sorted, and createActions wraps it for select-all and deselect-all.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.CheckState;
import com.miratra.app.gui.RowComparator;
import com.miratra.app.gui.SelectionActions;
import com.miratra.app.gui.SpritePainter;
import com.miratra.app.gui.TableHandler;

/**
 * Check box column. Subclasses keep the checked state of a row: they answer whether a row is
 * checked (under one of the names isSelected, contains or isChecked, the others forward to it),
 * change it (setSelected or setChecked) and may forbid changing it (isSelectable). A click on the
 * check box of a changeable row flips it.
 */
public abstract class SelectionContext implements TableHandler, RowComparator {
    /**
     * Padding in pixels on each side of the check box. The measured width adds it twice, and
     * painting shifts the box right by it once.
     */
    private static final int MARGIN = 4;

    /**
     * A single listener instance, so removeListener removes exactly the one that addListener
     * added.
     */
    private final Listener clickListener = new ClickListener();
    /**
     * Null until setTable is called; while it is null, a flip redraws the table but fires no
     * refresh.
     */
    private RevisionTable owner;

    protected SelectionContext() {
    }

    /**
     * The table whose refresh listeners (a summary of the checked rows, say) hear of each flip.
     */
    public void setTable(@NotNull RevisionTable table) {
        owner = table;
    }

    /**
     * isSelected, contains and isChecked call each other in a cycle, and so do setSelected and
     * setChecked. A subclass must override at least one method in each group, or a call recurses
     * until the stack overflows.
     */
    protected boolean isSelected(Object item) {
        return contains(item);
    }

    protected boolean contains(Object item) {
        return isChecked(item);
    }

    protected boolean isChecked(Object item) {
        return isSelected(item);
    }

    protected void setSelected(Object item, boolean selected) {
        setChecked(item, selected);
    }

    protected void setChecked(Object item, boolean checked) {
        setSelected(item, checked);
    }

    /**
     * Select-all and deselect-all actions over the rows of the table, by this column's state.
     */
    @NotNull
    public SelectionActions createActions(@NotNull RevisionTable table) {
        return new CheckableSetAdapter(this, table);
    }

    /**
     * Whether the user may change the row's state; true unless a subclass says otherwise.
     */
    protected boolean isSelectable(Object item) {
        return true;
    }

    @Override
    public void addListener(@NotNull RevisionTable table) {
        table.getTable().addListener(SWT.MouseDown, clickListener);
    }

    @Override
    public void removeListener(@NotNull RevisionTable table) {
        // A disposed table is skipped, because removing a listener from a disposed SWT widget
        // throws.
        if (!table.getTable().isDisposed()) {
            table.getTable().removeListener(SWT.MouseDown, clickListener);
        }
    }

    /**
     * The column has no title.
     */
    @NotNull
    @Override
    public String getName() {
        return "";
    }

    /**
     * The table right-aligns the columns answering true; the check box column comes first and
     * stays left-aligned.
     */
    @Override
    public boolean isRightAligned() {
        return false;
    }

    /**
     * The width is always the packed one.
     */
    @Override
    public boolean isEditable() {
        return false;
    }

    @NotNull
    @Override
    public RowComparator getComparator() {
        return this;
    }

    /**
     * Checked rows come first in ascending order.
     */
    @Override
    public int compare(Object r1, Object r2, boolean ascendingOrder) {
        // The negation sorts checked rows first, since Boolean.compare puts false before true. A
        // checked r1 against an unchecked r2 gives -1 ascending and 1 descending.
        final int result = Boolean.compare(!isSelected(r1), !isSelected(r2));
        return ascendingOrder ? result : -result;
    }

    @NotNull
    @Override
    public String getText(Object item) {
        return "";
    }

    @Override
    public void drawCell(Object item, int column, ActionBuilder cellBuilder) {
    }

    @Override
    public void updateItem(TableItem tableItem, int column, Object item) {
    }

    /**
     * Measuring: the cell is as wide as the check box.
     */
    @Override
    public void onMouseDown(Event event, Object item) {
        final Rectangle size = SpritePainter.paint(null, new Rectangle(0, 0, 0, event.height), null, getCheckState(item), false, true);
        // The cell gets the box width plus MARGIN on both sides, for example 13 + 2 * 4 = 21. A
        // larger width already in the event is kept.
        event.width = Math.max(event.width, size.width + 2 * MARGIN);
    }

    /**
     * Painting: the check box, greyed when the row's state cannot be changed.
     */
    @Override
    public void onMouseUp(Event event, Object item) {
        // Painting starts at the same MARGIN offset that measuring added, so the box sits inside
        // the measured width.
        final Rectangle area = new Rectangle(event.x + MARGIN, event.y, 0, event.height);
        SpritePainter.paint(event, area, null, getCheckState(item), !isSelectable(item), true);
    }

    @NotNull
    private CheckState getCheckState(Object item) {
        return isSelected(item) ? CheckState.CHECKED : CheckState.UNCHECKED;
    }

    private final class ClickListener implements Listener {
        @Override
        public void handleEvent(Event event) {
            // Only button 1, the primary button, toggles a box.
            if (event.button != 1) {
                return;
            }
            final Table table = (Table) event.widget;
            final Point point = new Point(event.x, event.y);
            // getItem(Point) finds the row under the click; a click below the last row gives null.
            final TableItem tableItem = table.getItem(point);
            if (tableItem == null) {
                return;
            }
            // A column belongs to this handler when the data stored under
            // "miratra.columnDefinition" is this very object. The cell bounds test ignores clicks
            // on other cells of the row.
            for (int i = 0; i < table.getColumnCount(); i++) {
                if (table.getColumn(i).getData("miratra.columnDefinition") == SelectionContext.this
                        && tableItem.getBounds(i).contains(point)) {
                    final Object item = tableItem.getData();
                    // Rows with no data, or rows that isSelectable refuses, stay unchanged, but
                    // the loop still stops at this column.
                    if (item != null && isSelectable(item)) {
                        setSelected(item, !isSelected(item));
                        // The redraw repaints the flipped box, and fireRefresh lets the table's
                        // listeners see the new state.
                        table.redraw();
                        if (owner != null) {
                            owner.fireRefresh();
                        }
                    }
                    return;
                }
            }
        }
    }
}
