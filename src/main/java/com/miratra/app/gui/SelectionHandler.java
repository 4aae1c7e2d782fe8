/*
 * Argument-free callback, run once a selection has been made.
 */
package com.miratra.app.gui;

/**
 * Told when a selection was made.
 */
public interface SelectionHandler {
  void onSelection();
}
