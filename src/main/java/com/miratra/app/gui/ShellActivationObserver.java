/*
 * Observer called with the previously and the newly active shell; it is also an idle task.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Shell;

/**
 * Told when the active shell of the application changed; null stands for no active shell.
 */
public interface ShellActivationObserver extends IdleTask {
  void shellActivationChanged(Shell previous, Shell current);
}
