/*
 * Holds a table's columns in three linked structures: the list of all columns, the list of visible
 * ones in display order, and a ColumnWidth per column that also carries a visible flag. setOrder
 * keeps the list and the flags in step. apply maps stored column names onto registered columns and
 * then calls setOrder.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.Log2;

/**
 * The columns of a table: all of them in the order they were added, which of them are visible and
 * in which order, and the width of each.
 */
public final class ColumnRegistry {
    private final List<TableHandler> columns = new ArrayList<>();
    private final List<TableHandler> visibleColumns = new ArrayList<>();
    /**
     * Keyed by the column object; every registered column has a key here, which getWidth relies
     * on.
     */
    private final Map<TableHandler, ColumnWidth> widths = new HashMap<>();
    private String sortColumn;

    public ColumnRegistry() {
    }

    /**
     * Adds the column at the end, without a width yet.
     */
    public void add(@NotNull TableHandler column, boolean visible) {
        insert(column, visible, 0);
    }

    /**
     * Adds the column at the end with its initial width at a DPI factor of 1.
     */
    public void insert(@NotNull TableHandler column, boolean visible, int width) {
        // Adding the same column twice fails this assertion, which is named after the column.
        Log2.assertTrue(!widths.containsKey(column), column.getName());
        columns.add(column);
        widths.put(column, new ColumnWidth(visible, width));
        if (visible) {
            visibleColumns.add(column);
        }
    }

    public void clear() {
        // sortColumn is not reset here; it stays until the next apply.
        columns.clear();
        visibleColumns.clear();
        widths.clear();
    }

    /**
     * All columns, in the order they were added.
     */
    @NotNull
    public List<TableHandler> getColumns() {
        // A read-only view of the live list, so columns added later show through it.
        return Collections.unmodifiableList(columns);
    }

    /**
     * The visible columns, in display order.
     */
    @NotNull
    public List<TableHandler> getVisibleColumns() {
        // Copied first, so the returned list does not follow later calls to setOrder or clear.
        return Collections.unmodifiableList(new ArrayList<>(visibleColumns));
    }

    @NotNull
    public ColumnWidth getWidth(@NotNull TableHandler column) {
        return Log2.requireNonNull(widths.get(column), column.getName());
    }

    public int countVisible() {
        return visibleColumns.size();
    }

    public int countHidden() {
        return columns.size() - visibleColumns.size();
    }

    /**
     * Makes exactly the given columns visible, in the given order; the others are hidden.
     */
    public void setOrder(@NotNull List columns) {
        visibleColumns.clear();
        // Every flag is cleared before the given columns are shown, so a column left out ends up
        // hidden. Example: with columns A, B and C, setOrder([C, A]) makes C then A visible and
        // hides B.
        for (ColumnWidth width : widths.values()) {
            width.setVisible(false);
        }
        for (Iterator iterator = columns.iterator(); iterator.hasNext(); ) {
            final TableHandler column = (TableHandler) iterator.next();
            getWidth(column).setVisible(true);
            // A column listed twice is shown once, at its first position.
            if (!visibleColumns.contains(column)) {
                visibleColumns.add(column);
            }
        }
    }

    /**
     * Takes the visible columns and their order from the stored state; names of columns the table
     * does not have are skipped. A state without visible columns keeps the current ones.
     */
    public void apply(@NotNull ViewState state) {
        // The sort column is taken even when the state has no visible names.
        sortColumn = state.getSortColumn();
        final List names = state.getVisibleNames();
        if (names == null || names.isEmpty()) {
            return;
        }
        final List<TableHandler> order = new ArrayList<>();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            final TableHandler column = findColumn((String) iterator.next());
            // Example: the names [B, X, B] with no column named X give the order [B].
            if (column != null && !order.contains(column)) {
                order.add(column);
            }
        }
        // If none of the names matched a column, the current visible columns stay.
        if (!order.isEmpty()) {
            setOrder(order);
        }
    }

    /**
     * The sort column of the last applied state, written back when the state is saved.
     */
    @Nullable
    public String getSortColumn() {
        return sortColumn;
    }

    @Nullable
    private TableHandler findColumn(@NotNull String name) {
        for (TableHandler column : columns) {
            if (name.equals(column.getName())) {
                return column;
            }
        }
        return null;
    }
}
