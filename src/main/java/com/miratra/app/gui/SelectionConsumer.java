/*
 * Callback that gets the currently selected row, typed as Object.
 */
package com.miratra.app.gui;

/**
 * Told the row that is selected now, or null when none is.
 */
public interface SelectionConsumer {
  void selectionChanged(Object row);
}
