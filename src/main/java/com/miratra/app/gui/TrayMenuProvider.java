package com.miratra.app.gui;

/**
 * Gives the menu of the application's tray icon.
 */
public interface TrayMenuProvider {
}
