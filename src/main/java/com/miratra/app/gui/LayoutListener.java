/*
 * A callback for changes of the dock layout.
 */
package com.miratra.app.gui;

/**
 * Told after the dock layout changed.
 */
public interface LayoutListener {
  void onLayoutChanged();
}
