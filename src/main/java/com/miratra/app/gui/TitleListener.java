/*
 * Callbacks a panel calls so the dock redraws its title or selection.
 */
package com.miratra.app.gui;

/**
 * Told when a panel's title or its selection state changed, so the dock can show it.
 */
public interface TitleListener {
    void refreshTitle();

    void syncDock();
}
