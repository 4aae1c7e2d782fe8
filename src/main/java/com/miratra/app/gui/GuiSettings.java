/*
 * An interface holding only a static register that hands the registry to GuiTypeRegistrar, so
 * callers can register the GUI types through GuiSettings.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

import talvatra.TypeRegistry;

/**
 * The stored settings of the GUI parts, such as the column settings of tables.
 */
public interface GuiSettings {
    /**
     * Registers the stored types of the GUI parts under their element names.
     */
    static void register(@NotNull TypeRegistry registry) {
        GuiTypeRegistrar.registerTypes(registry);
    }
}
