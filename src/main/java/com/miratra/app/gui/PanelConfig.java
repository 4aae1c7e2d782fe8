package com.miratra.app.gui;

/**
 * The stored layout of a {@link ConfigurablePanel}.
 */
public interface PanelConfig extends PanelStates {
}
