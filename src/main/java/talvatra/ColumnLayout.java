/*
 * Keeps three pieces of state in step: the comparator of each sortable column, the ordered list of
 * sort columns and each column's direction. Header clicks and setDescending change the order.
 * apply pushes the first column to the table's sort indicator and runs the resort callback.
 * RowOrder compares rows through the same live state, so the callback sees the new order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.RowComparator;

/**
 * The sort order of a table: the sortable columns sorted by, most significant first, each with its
 * direction. A click on a column header makes that column the first one, or turns its direction
 * when it is first already. The table shows the first column as its sort column.
 */
final class ColumnLayout {
    @NotNull
    private final Table table;
    @NotNull
    private final Runnable resort;
    /**
     * Maps each column to its RowComparator. Only columns with an entry here can join the sort
     * order through setDescending.
     */
    private final Map comparators = new HashMap();
    /**
     * The sort columns, most significant first. Each column appears at most once because it is
     * removed before it is added again.
     */
    private final List order = new ArrayList();
    /**
     * Maps a column to Boolean.TRUE when it sorts descending; a missing entry reads as ascending.
     */
    private final Map descending = new HashMap();

    ColumnLayout(@NotNull Table table, @NotNull Runnable resort) {
        this.table = table;
        this.resort = resort;
    }

    /**
     * Makes the column sortable by the given comparator.
     */
    void setComparator(@NotNull TableColumn column, @NotNull RowComparator comparator) {
        comparators.put(column, comparator);
        // Until its header is clicked or setDescending is called, the column is sortable but not
        // yet part of the order.
        column.addListener(SWT.Selection, new HeaderClickListener(column));
    }

    /**
     * Appends the column to the sort order with the given direction.
     */
    void setDescending(@NotNull TableColumn column, boolean descending) {
        if (!comparators.containsKey(column)) {
            return;
        }
        // Removing first keeps the column only once and moves it to the end, the least significant
        // place: with order [A, B], setDescending(A, true) gives [B, A].
        order.remove(column);
        order.add(column);
        this.descending.put(column, Boolean.valueOf(descending));
    }

    boolean isDescending(@NotNull TableColumn column) {
        return Boolean.TRUE.equals(descending.get(column));
    }

    /**
     * The columns sorted by, most significant first.
     */
    @NotNull
    List<TableColumn> getColumns() {
        // Returns a copy, so callers can change it without touching the sort order.
        return new ArrayList<TableColumn>(order);
    }

    void removeColumns(@NotNull List<TableColumn> columns) {
        for (TableColumn column : columns) {
            order.remove(column);
            descending.remove(column);
            comparators.remove(column);
        }
    }

    void clear() {
        // The comparators stay, so the columns remain sortable and their headers still respond.
        order.clear();
        descending.clear();
    }

    /**
     * Shows the sort column in the table and sorts the rows again.
     */
    void apply() {
        if (order.isEmpty()) {
            // With no sort column, the table shows no sort indicator.
            table.setSortColumn(null);
            table.setSortDirection(SWT.NONE);
        } else {
            final TableColumn first = (TableColumn) order.get(0);
            table.setSortColumn(first);
            table.setSortDirection(isDescending(first) ? SWT.DOWN : SWT.UP);
        }
        // The resort callback runs in both cases, so the rows always follow the state just shown.
        resort.run();
    }

    /**
     * Compares rows by the current sort order; later changes of the order apply to it.
     */
    @NotNull
    Comparator getComparator() {
        return new RowOrder();
    }

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder();
        for (Iterator it = order.iterator(); it.hasNext(); ) {
            final TableColumn column = (TableColumn) it.next();
            if (text.length() > 0) {
                text.append(", ");
            }
            // Produces text such as "Name ascending, Size descending". A disposed column shows as
            // "?" because its text can no longer be read.
            text.append(column.isDisposed() ? "?" : column.getText()).append(isDescending(column) ? " descending" : " ascending");
        }
        return text.toString();
    }

    void onHeaderClicked(@NotNull TableColumn column) {
        // A click on the first column only flips its direction. A click on any other column moves
        // it to the front and resets it to ascending. With [A, B], a click on B gives [B, A] with
        // B ascending, and a second click makes B descending.
        if (!order.isEmpty() && order.get(0) == column) {
            descending.put(column, Boolean.valueOf(!isDescending(column)));
        } else {
            order.remove(column);
            order.add(0, column);
            descending.put(column, Boolean.FALSE);
        }
        apply();
    }

    private final class RowOrder implements Comparator {
        @Override
        public int compare(Object row1, Object row2) {
            // Later columns only break ties left by earlier ones; rows that are equal in every
            // column compare as 0.
            for (Iterator it = order.iterator(); it.hasNext(); ) {
                final TableColumn column = (TableColumn) it.next();
                // The column's comparator applies the direction itself.
                final int result = ((RowComparator) comparators.get(column)).compare(row1, row2, !isDescending(column));
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        }
    }

    private final class HeaderClickListener implements Listener {
        @NotNull
        private final TableColumn column;

        HeaderClickListener(@NotNull TableColumn column) {
            this.column = column;
        }

        @Override
        public void handleEvent(Event event) {
            onHeaderClicked(column);
        }
    }
}
