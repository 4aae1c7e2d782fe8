package com.miratra.app.gui;

/**
 * The size states of windows, by key.
 */
public interface WindowBounds extends ShellSizeStates {
}
