package com.miratra.app.gui;

/**
 * The window that dialogs are opened for, which hands out the stored size state of each dialog
 * by its key.
 */
public interface ParentWindow extends ShellSizeStates {
}
