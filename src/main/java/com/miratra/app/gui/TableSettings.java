/*
 * Keeps ColumnTableSettings per table id in a sorted map, created on first getSettings. write
 * stores the id list under name and each table's node under name plus "." plus id, for example
 * "tables" and "main" give "tables.main"; read loads the same layout back.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

import talvatra.ConfigException;
import talvatra.ConfigReader;
import talvatra.ConfigWriter;

/**
 * The column settings of all tables, by table id; a table gets its settings on first use. They are stored under a
 * name: the list of table ids under the name itself, and the settings of each table under the name, a dot and the
 * id.
 */
public final class TableSettings {
    /**
     * The TreeMap keeps ids sorted, so write always stores them in the same order.
     */
    private final Map<String, ColumnTableSettings> settings = new TreeMap<>();

    public TableSettings() {
    }

    @NotNull
    public ColumnTableSettings getSettings(@NotNull String tableId) {
        return settings.computeIfAbsent(tableId, k -> new ColumnTableSettings());
    }

    public void read(@NotNull String name, @NotNull ConfigReader reader) throws ConfigException {
        // Settings objects handed out earlier are dropped, not updated; callers must fetch them
        // again after reading.
        settings.clear();
        final List ids = new ArrayList();
        reader.getCollection(name, ids);
        for (Iterator iterator = ids.iterator(); iterator.hasNext(); ) {
            // Each stored id must be a String; any other element makes this cast fail.
            final String id = (String) iterator.next();
            final ColumnTableSettings value = (ColumnTableSettings) reader.getNode(name + "." + id, null);
            // An id whose node is missing is skipped, so that table gets new default settings on
            // its next getSettings.
            if (value != null) {
                settings.put(id, value);
            }
        }
    }

    public void write(@NotNull String name, @NotNull ConfigWriter writer) throws ConfigException {
        writer.setCollection(name, new ArrayList(settings.keySet()));
        for (Map.Entry<String, ColumnTableSettings> entry : settings.entrySet()) {
            writer.setNode(name + "." + entry.getKey(), entry.getValue());
        }
    }
}
