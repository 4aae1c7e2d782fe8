package com.miratra.app.gui;

/**
 * The stored GUI settings that dialogs read and write, here the size state of each dialog by its
 * key.
 */
public interface GuiSettingsStore extends ShellSizeStates {
}
