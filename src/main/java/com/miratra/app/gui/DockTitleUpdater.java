/*
 * Copies the panel's title into its tab text and passes dock syncs to DockControl.syncTitle; it
 * needs an attached tab item.
 */
package com.miratra.app.gui;

class DockTitleUpdater implements TitleListener {

  final DockControl dockControl;

  DockTitleUpdater(DockControl dockControl) {
    this.dockControl = dockControl;
  }

  @Override
  public void refreshTitle() {
    dockControl.tabItem.setText(dockControl.content.getTitle());
  }

  @Override
  public void syncDock() {
    dockControl.syncTitle();
  }

}
