/*
 * Keeps one Bounds per key in a TreeMap, handed out through get and written and read as a whole
 * under one name, so the keys come out sorted.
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
 * The bounds of all windows and dialogs, by key; a key gets its bounds on first use. They are
 * stored under a name: the list of keys under the name itself, and the bounds of each key under
 * the name, a dot and the key.
 */
public final class BoundsSettings implements BoundsHolder {
    private final Map<String, Bounds> bounds = new TreeMap<>();

    public BoundsSettings() {
    }

    @Override
    @NotNull
    public ShellSizeState get(@NotNull String key) {
        // A key that is asked for once keeps its new Bounds, so it is part of the next write even
        // if nothing was saved into it.
        return bounds.computeIfAbsent(key, k -> new Bounds());
    }

    public void read(@NotNull String name, @NotNull ConfigReader reader) throws ConfigException {
        // Clearing first makes a read replace all keys; a key whose node reads as null is left
        // out.
        bounds.clear();
        final List keys = new ArrayList();
        reader.getCollection(name, keys);
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            final String key = (String) iterator.next();
            // Example: the name "windows" and the key "main" give the node "windows.main"; the
            // node read there is cast to Bounds.
            final Bounds value = (Bounds) reader.getNode(name + "." + key, null);
            if (value != null) {
                bounds.put(key, value);
            }
        }
    }

    public void write(@NotNull String name, @NotNull ConfigWriter writer) throws ConfigException {
        writer.setCollection(name, new ArrayList(bounds.keySet()));
        for (Map.Entry<String, Bounds> entry : bounds.entrySet()) {
            writer.setNode(name + "." + entry.getKey(), entry.getValue());
        }
    }
}
