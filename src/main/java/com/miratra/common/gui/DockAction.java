/*
 * Action that, when executed, asks the dock manager to select the control registered under its
 * key; key and manager are fixed at construction.
 */
package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.DockManager;

import talvatra.AbstractAction;

/**
 * Brings the dock panel with the given key to front.
 */
public final class DockAction extends AbstractAction {
    @NotNull
    private final String key;
    @NotNull
    private final DockManager manager;

    public DockAction(@NotNull String key, @NotNull DockManager manager) {
        this.key = key;
        this.manager = manager;
    }

    @Override
    protected void execute() {
        manager.selectControl(key);
    }
}
