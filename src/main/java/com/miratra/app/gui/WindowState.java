package com.miratra.app.gui;

/**
 * The size states of a window and its dialogs, by key.
 */
public interface WindowState extends ShellSizeStates, GuiWindow {
}
