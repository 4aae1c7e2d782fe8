package com.miratra.app.gui;

/**
 * The stored options of the issue tracker dialogs, among them their sizes.
 */
public interface OptionStore extends ShellSizeStates {
}
