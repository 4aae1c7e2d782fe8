package com.miratra.app.gui;

/**
 * The size states of the dialogs a window opens, by key.
 */
public interface WindowContext extends ShellSizeStates {
}
