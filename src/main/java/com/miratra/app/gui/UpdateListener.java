/*
 * Listener for entry replacements and store changes; the inherited change callback casts its
 * source to a TransactionStore, so a source of another type fails with a ClassCastException.
 */
package com.miratra.app.gui;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import talvatra.TransactionStore;

/**
 * Told when a set of entries was replaced, with the entries before and after, and, as a listener of the
 * transaction store, when the store changed.
 */
public interface UpdateListener extends ChangeListener<Object> {
    void onChanges(@NotNull Map oldEntries, @NotNull Map newEntries);

    void onStoreChanged(@NotNull TransactionStore store);

    @Override
    default void changed(Object source) {
        onStoreChanged((TransactionStore) source);
    }
}
