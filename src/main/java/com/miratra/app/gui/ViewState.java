/*
 * Saved table column layout: save takes column names, visible names in display order, optional
 * sort orders and sort column; the getters hand back visible names, column states and the sort
 * column for reapplying.
 */
package com.miratra.app.gui;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The column state of a table view that is saved and applied again: the column names, the visible ones in display
 * order, the sort orders and the sort column.
 */
public interface ViewState {
    void save(@NotNull List columnNames, @NotNull List visibleNames, @Nullable List sortOrders, @Nullable String sortColumn);

    @NotNull
    List getVisibleNames();

    @NotNull
    List getColumnStates();

    @Nullable
    String getSortColumn();
}
