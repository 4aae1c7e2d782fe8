/*
 * Collects ResultCallback instances in a copy-on-write list; add appends without checking for
 * duplicates, so a callback added twice is held twice.
 */
package com.miratra.app.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the callbacks that are told about the changes of a source, in the order added.
 */
public final class ChangeBroadcaster {
    private final List<ResultCallback> callbacks = new CopyOnWriteArrayList<>();

    public ChangeBroadcaster() {
    }

    public void add(@NotNull ResultCallback callback) {
        callbacks.add(callback);
    }
}
