package com.miratra.app.gui;

/**
 * The stored size states of the dialogs, handed to the actions that open dialogs so each dialog
 * keeps its bounds under its key.
 */
public interface GuiContext extends ShellSizeStates {
}
