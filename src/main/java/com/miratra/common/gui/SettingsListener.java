/*
 * Single callback a view implements to redraw after settings changed.
 */
package com.miratra.common.gui;

/**
 * Told when the user has changed settings, so that a view can redraw with them.
 */
public interface SettingsListener {
    void settingsChanged();
}
