package com.miratra.app.gui;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a set of entries was replaced, with the entries before and after.
 */
public interface UpdateListener {
    void onChanges(@NotNull Map oldEntries, @NotNull Map newEntries);
}
