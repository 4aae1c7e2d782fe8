/*
 * Called by ButtonStyler once its selected button has actually changed.
 */
package com.miratra.app.gui;

/**
 * Told when the selection inside a radio button group changes.
 */
public interface ButtonChangeListener {

  void selectionChanged();
}
