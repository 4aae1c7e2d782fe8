package com.miratra.app.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import talvatra.CardPanel;
import talvatra.TabFolder2;

class TabSelectionListener extends SelectionAdapter {

  final TabFolder2 folder;

  final DockControl dockControl;

  TabSelectionListener(DockControl dockControl, TabFolder2 folder) {
    this.dockControl = dockControl;
    this.folder = folder;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Only the listener of the newly selected tab updates the header card and the layout
    // selection.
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
