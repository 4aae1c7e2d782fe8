/*
 * Joins PanelConfig, PanelStates and SplitPanelSettings over one window's stored layout, so one
 * object can serve every dock panel.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes the stored layout of one window; the dock panels take it as their
 * {@link PanelConfig}, {@link PanelStates} or {@link SplitPanelSettings}.
 */
public interface LayoutAdapter extends PanelConfig, PanelStates, SplitPanelSettings {
  /**
   * The whole stored layout as one string.
   */
  String getLayout();

  /**
   * Replaces the whole stored layout.
   */
  void setLayout(@NotNull String layout);
}
