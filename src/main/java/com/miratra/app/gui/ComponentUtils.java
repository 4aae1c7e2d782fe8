/*
 * Holds a static layout helper for FlatPanel and cannot be instantiated.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

public final class ComponentUtils {

  private ComponentUtils() {
  }

  /**
   * Lets the panel shrink and grow with its parent rather than insisting on the sum of its
   * children's sizes.
   */
  public static void makeStretchable(@NotNull FlatPanel panel) {
    // The flag is set before the layout call, so the layout pass already sees the panel as
    // stretchable.
    panel.setStretchable(true);
    panel.layout(true);
  }
}
