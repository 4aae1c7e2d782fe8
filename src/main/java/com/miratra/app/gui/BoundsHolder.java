package com.miratra.app.gui;

/**
 * The stored size states (bounds) of the windows and dialogs, by key.
 */
public interface BoundsHolder extends ParentWindow, AppWindow, GuiContext, Layout, GuiLayout, DialogHost, UiContext, WindowBounds, WindowContext, WindowState, GuiFactory, PageLocator {
}
