package com.miratra.app.gui;

/**
 * The stored layout of the application's windows and dialogs, by key.
 */
public interface GuiLayout extends ImageProvider {
}
