/*
 * On a default selection of this panel's tab, it maximizes the panel when nothing is maximized and
 * restores the saved layout otherwise.
 */
package com.miratra.app.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabMaximizeListener extends SelectionAdapter {

  final DockControl dockControl;

  TabMaximizeListener(DockControl dockControl) {
    this.dockControl = dockControl;
  }

  public void widgetDefaultSelected(SelectionEvent e) {
    if (e.item != dockControl.tabItem)
      return;
    dockControl.manager.setMaximized(dockControl.manager.maximizedName == null ? dockControl.content.getName() : null);
  }

}
