package com.miratra.app.gui;

/**
 * The size states of dialogs, by key, as the UI settings hand them to a dialog.
 */
public interface UiContext extends ShellSizeStates {
}
