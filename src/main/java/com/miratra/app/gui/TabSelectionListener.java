/*
 * Reacts when the shared folder's selection lands on this panel's tab. It shows the panel's header
 * in the card panel and records the panel as its LayoutTab's selected name, so later rebuilds keep
 * that choice. It then notifies the layout listeners.
 */
package com.miratra.app.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import talvatra.CardPanel;
import talvatra.CustomTabFolder;

class TabSelectionListener extends SelectionAdapter {

  final CustomTabFolder folder;

  final DockControl dockControl;

  TabSelectionListener(DockControl dockControl, CustomTabFolder folder) {
    this.dockControl = dockControl;
    this.folder = folder;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    if (folder.getSelection() != dockControl.tabItem)
      return;
    folder.setSelection(dockControl.tabItem);
    final CardPanel cardPanel = (CardPanel)folder.getCardPanel();
    if (cardPanel != null)
      cardPanel.showCard(dockControl.header);
    dockControl.item.getTab().setSelectedName(dockControl.item.getName());
    dockControl.manager.fireChanged();
  }

}
