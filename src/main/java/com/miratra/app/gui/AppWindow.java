package com.miratra.app.gui;

/**
 * The application's main window, the parent that dialogs of a frame are opened for.
 */
public interface AppWindow extends ParentWindow {
}
