/*
 * Hands out the theme keys for the selection background and foreground. The focus flag picks the
 * focused or the unfocused key, which SwtUtils supplies.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The theme keys of the selection colours, which differ with and without focus.
 */
public final class SelectionColors {
  private SelectionColors() {
  }

  @NotNull
  public static String selectionBackgroundKey(boolean focus) {
    return SwtUtils.selectionBackgroundKey(focus);
  }

  @NotNull
  public static String selectionForegroundKey(boolean focus) {
    return SwtUtils.selectionForegroundKey(focus);
  }
}
