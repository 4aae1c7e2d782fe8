/*
 * Gathers the shared window actions as constants and adds their menu items by delegating to
 * WindowHost; the class holds no state and cannot be instantiated. Each add method only forwards
 * the menu structure and key bindings.
 */
package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WindowHost;

import talvatra.ActionId;
import talvatra.ActionIds;
import talvatra.KeyBindings;
import talvatra.MenuStructure;
import talvatra.SystemInfo;

/**
 * The actions every window offers (close, settings, minimize, maximize) and their menu items.
 */
public final class StandardActions {
    /**
     * Three ids are the same objects as WindowHost's commands and the settings id comes from
     * ActionIds.
     */
    public static final ActionId CLOSE = WindowHost.closeCommand;
    public static final ActionId SETTINGS = ActionIds.preferences;
    public static final ActionId MINIMIZE = WindowHost.minimizeCommand;
    public static final ActionId MAXIMIZE = WindowHost.maximizeCommand;

    /**
     * On the Mac the settings are reached through the application menu, so windows show no settings entry.
     */
    public static final boolean SHOW_SETTINGS = !SystemInfo.isMac();

    private StandardActions() {
    }

    /**
     * The File menu's close item.
     */
    public static void addFileActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        WindowHost.addCloseMenuItem(menu, keyBindings);
    }

    /**
     * The View menu's full screen item (on the Mac).
     */
    public static void addViewActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        WindowHost.addFullScreenMenuItem(menu, keyBindings);
    }

    /**
     * The Window menu's items: maximize, minimize and full screen.
     */
    public static void addWindowActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        WindowHost.addWindowMenu(menu, keyBindings);
    }
}
