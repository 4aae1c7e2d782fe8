package com.miratra.app.gui;

/**
 * Keeps the size state of the pages that a dialog adds by name, such as the welcome page.
 */
public interface PageLocator extends ShellSizeStates {
}
