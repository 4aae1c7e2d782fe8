package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes the stored layout of one window.
 */
public interface LayoutAdapter {
  String getLayout();

  void setLayout(@NotNull String layout);
}
