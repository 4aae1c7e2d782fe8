/*
 * Receives the panel whose tab event TabCloseListener handled, after that panel has been hidden.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

public interface DockSelectionListener {
  void controlSelected(@NotNull BasePanel info);
}
