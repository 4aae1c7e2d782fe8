package com.miratra.app.gui;

/**
 * The stored layout of a frame's dialogs, which a dialog hands on to the parts it builds; the
 * dialogs' stored size states under the name the merge dialog knows them by.
 */
public interface Layout extends GuiContext {
}
