package com.miratra.app.gui;

/**
 * Lets a view be shown, hidden, refreshed or cleared.
 */
public interface ViewActions {
  void show();

  void hide();

  void refresh();

  void clear();
}
