package com.miratra.app.gui;

/**
 * Marks a panel whose widgets are disposed together with the dock that shows it.
 */
public interface DisposeAware extends UiExecutor {
}
