/*
 * A plain holder of a table's column state. save replaces everything from a table, the getters
 * hand it back through ViewState and ColumnDefaults, and the two accept methods write and read it
 * as settings nodes under fixed keys.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.ConfigException;
import talvatra.ConfigReader;
import talvatra.ConfigWriter;
import talvatra.TableSortOrder;
import talvatra.TypeRegistry;
import talvatra.Visitable;

/**
 * The stored column state of a table: all column names in order, the visible ones in display
 * order, the sort orders ({@link TableSortOrder}) and the sort column.
 */
public final class ColumnTableSettings implements ViewState, SelectionContext, Visitable, ColumnDefaults {
    private final List columnNames = new ArrayList();
    private final List visibleNames = new ArrayList();
    private final List sortOrders = new ArrayList();
    private String sortColumn;

    /**
     * Registers the node types of the settings under the names the settings files use.
     */
    public static void registerTypes(@NotNull TypeRegistry registry) {
        // Settings files refer to these type names, so they must stay as they are for files
        // written earlier to be read.
        registry.register("TableUiSettings", ColumnTableSettings.class, ColumnTableSettings::new);
        registry.register("TableColumnSortOrder", TableSortOrder.class, TableSortOrder::new);
    }

    public ColumnTableSettings() {
    }

    /**
     * @param sortOrders null for a table that is not sortable, which keeps no sort orders
     */
    @Override
    public void save(@NotNull List columnNames, @NotNull List visibleNames, @Nullable List sortOrders, @Nullable String sortColumn) {
        // Each list is cleared and refilled, so the caller's lists are copied and later changes to
        // them do not reach these settings.
        this.columnNames.clear();
        this.columnNames.addAll(columnNames);
        this.visibleNames.clear();
        this.visibleNames.addAll(visibleNames);
        this.sortOrders.clear();
        if (sortOrders != null) {
            this.sortOrders.addAll(sortOrders);
        }
        this.sortColumn = sortColumn;
    }

    @Override
    @NotNull
    public List getVisibleNames() {
        // A read-only view of the live list, so it follows later calls to save, setColumnIds and
        // accept.
        return Collections.unmodifiableList(visibleNames);
    }

    /**
     * The sort orders, empty when none were kept.
     */
    @Override
    @NotNull
    public List getColumnStates() {
        return Collections.unmodifiableList(sortOrders);
    }

    @Override
    @Nullable
    public String getSortColumn() {
        return sortColumn;
    }

    /**
     * As defaults, the visible columns are the ones a table of these settings starts with.
     */
    @Override
    public List getColumnIds() {
        return getVisibleNames();
    }

    @Override
    public void setColumnIds(List columnIds) {
        // Replaces only the visible names; columnNames, sortOrders and sortColumn are left as they
        // are.
        visibleNames.clear();
        visibleNames.addAll(columnIds);
    }

    @Override
    public void accept(ConfigWriter writer) throws ConfigException {
        writer.setCollection("columns", columnNames);
        writer.setCollection("visibleColumns", visibleNames);
        // Sort orders are written as element nodes, unlike the two name lists, which are written
        // as plain collections.
        writer.setCollectionElements("sortOrders", sortOrders);
        writer.setString("sortColumn", sortColumn);
    }

    @Override
    public void accept(ConfigReader reader) throws ConfigException {
        // Every field is replaced from the reader; a sortColumn that is not present becomes null.
        columnNames.clear();
        reader.getCollection("columns", columnNames);
        visibleNames.clear();
        reader.getCollection("visibleColumns", visibleNames);
        sortOrders.clear();
        reader.getCollectionStrict("sortOrders", sortOrders);
        sortColumn = reader.getString("sortColumn", null);
    }
}
