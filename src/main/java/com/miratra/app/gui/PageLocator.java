package com.miratra.app.gui;

/**
 * Finds the pages that a dialog adds by name, such as the welcome page.
 */
public interface PageLocator {
}
