package com.miratra.app.gui;

/**
 * The stored layout of a frame's dialogs, which a dialog hands on to the parts it builds.
 */
public interface Layout {
}
