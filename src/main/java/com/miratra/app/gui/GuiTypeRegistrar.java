/*
 * Registration consists of ColumnTableSettings.registerTypes only; GuiSettings.register calls
 * registerTypes, so further stored GUI types belong there.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

import talvatra.TypeRegistry;

/**
 * Registers the stored types of the GUI parts with a settings store.
 */
public final class GuiTypeRegistrar {
    private GuiTypeRegistrar() {
    }

    /**
     * The names are the element names in stored files, so they must not change.
     */
    public static void registerTypes(@NotNull TypeRegistry registry) {
        ColumnTableSettings.registerTypes(registry);
    }
}
