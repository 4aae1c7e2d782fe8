/*
 * Implements GuiContract by forwarding: size states come from the BoundsSettings by key, and
 * column settings from the TableSettings by table id.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The GUI contract over the stored window bounds and table settings.
 */
public final class GuiContractImpl implements GuiContract {
    private final BoundsSettings bounds;
    private final TableSettings tableSettings;

    public GuiContractImpl(@NotNull BoundsSettings bounds, @NotNull TableSettings tableSettings) {
        this.bounds = bounds;
        this.tableSettings = tableSettings;
    }

    @Override
    @NotNull
    public ShellSizeState get(@NotNull String key) {
        return bounds.get(key);
    }

    /**
     * Answers with the table's ColumnTableSettings from TableSettings.getSettings.
     */
    @Override
    @NotNull
    public ColumnTableSettings getSelectionContext(@NotNull String tableId) {
        return tableSettings.getSettings(tableId);
    }
}
