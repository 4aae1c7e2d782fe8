package com.miratra.app.gui;

/**
 * The stored size states of the dialogs that a toolbar's actions open.
 */
public interface Icons extends GuiContext {
}
