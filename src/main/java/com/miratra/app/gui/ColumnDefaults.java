package com.miratra.app.gui;

import java.util.List;

/**
 * The columns a table shows by default.
 */
public interface ColumnDefaults {
    /**
     * The names of the default visible columns, in display order.
     */
    List getColumnIds();

    /**
     * Makes the given column names, in display order, the default visible columns.
     */
    void setColumnIds(List columnIds);
}
