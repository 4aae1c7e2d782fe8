package com.miratra.app.gui;

/**
 * The window whose actions open dialogs, with the stored size state of each dialog by its key.
 */
public interface GuiWindow extends GuiContext {
}
