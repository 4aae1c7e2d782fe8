/*
 * Undoes a panel's folder binding when its tab folder is disposed: it removes the title listener
 * from the panel and clears tabItem and folder, so a later attach passes its check that the folder
 * is empty.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DisposeListener implements Listener {

  final TitleListener callback;

  final DockControl dockControl;

  DisposeListener(DockControl dockControl, TitleListener callback) {
    this.dockControl = dockControl;
    this.callback = callback;

  }

  @Override
  public void handleEvent(Event event) {
    dockControl.content.removeTitleListener(callback);
    dockControl.tabItem = null;
    dockControl.folder = null;
  }

}
