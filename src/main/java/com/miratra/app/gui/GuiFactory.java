package com.miratra.app.gui;

/**
 * What the tasks that build dialogs are given: the stored settings of the dialogs they open.
 */
public interface GuiFactory extends GuiSettingsStore {
}
