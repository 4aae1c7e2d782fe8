package com.miratra.app.gui;

/**
 * The stored layout of a {@link SplitPanel}.
 */
public interface SplitPanelSettings extends PanelStates {
}
