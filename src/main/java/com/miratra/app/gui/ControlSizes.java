/*
 * Passes a control and the caller's flushCache flag straight to LayoutUtils.computeSize. Unlike
 * ControlMetrics, the caller chooses whether the cache is flushed.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ControlSizes {

  private ControlSizes() {
  }

  /**
   * The control's preferred size, honouring its size hint; see {@link LayoutUtils#computeSize}.
   */
  @NotNull
  public static Point computeSize(@NotNull Control control, boolean flushCache) {
    return LayoutUtils.computeSize(control, flushCache);
  }
}
