package com.miratra.app.gui;

/**
 * The stored size states of the dialogs that a window's actions open.
 */
public interface ImageProvider extends GuiContext {
}
