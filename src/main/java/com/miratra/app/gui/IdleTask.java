/*
 * A single-method callback, so a lambda taking the previous and the current active shell can be
 * passed.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * A task run on the SWT thread each time the active shell of the application changes; null stands
 * for no active shell.
 */
@FunctionalInterface
public interface IdleTask {
  void shellActivationChanged(@Nullable Shell previous, @Nullable Shell current);
}
