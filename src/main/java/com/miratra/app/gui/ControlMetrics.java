/*
 * Gives a control's preferred size by calling LayoutUtils.computeSize with flushCache always
 * false, never asking it to flush its cache.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ControlMetrics {

  private ControlMetrics() {
  }

  /**
   * The control's preferred size, honouring its size hint; see {@link LayoutUtils#computeSize}.
   */
  @NotNull
  public static Point getPreferredSize(@NotNull Control control) {
    return LayoutUtils.computeSize(control, false);
  }
}
