package com.miratra.app.gui;

/**
 * The core part of the GUI contract, the stored size states of the dialogs; {@link GuiContract}
 * joins it with the extension part.
 */
public interface CoreContract extends ShellSizeStates {
}
