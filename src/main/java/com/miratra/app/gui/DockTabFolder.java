/*
 * A CustomTabFolder whose only change is choosing SWT.BORDER or SWT.NONE as its style.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import talvatra.CustomTabFolder;

/**
 * The tab folder of a dock, with a border unless the dock turns borders off.
 */
final class DockTabFolder extends CustomTabFolder {
  DockTabFolder(@NotNull Composite parent, boolean noBorders) {
    // noBorders true gives SWT.NONE, so the folder has no border.
    super(parent, noBorders ? SWT.NONE : SWT.BORDER);
  }
}
