/*
 * When a shared folder raises an item event for this panel's tab, it cancels the event, hides the
 * panel through the manager, and notifies the manager's selection listener if one is set.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

import talvatra.ItemEvent;
import talvatra.TabItemListener;

class TabCloseListener implements TabItemListener {

  final DockControl dockControl;

  TabCloseListener(DockControl dockControl) {
    this.dockControl = dockControl;
  }

  @Override
  public void onItemSelected(@NotNull ItemEvent event) {
    if (event.item != dockControl.tabItem)
      return;
    event.doit = false;
    dockControl.manager.hideControl(dockControl.content.getName());
    if (dockControl.manager.selectionListener != null)
      dockControl.manager.selectionListener.controlSelected(dockControl.content);
  }

  @Override
  public void onItemDefaultSelected(@NotNull ItemEvent event) {
  }

}
