package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The extension part of the GUI contract, the stored column states of the tables; {@link GuiContract}
 * joins it with the core part.
 */
public interface ExtensionContract {
    /**
     * The stored column state of the table with the id.
     */
    @NotNull
    ColumnTableSettings getSelectionContext(@NotNull String tableId);
}
