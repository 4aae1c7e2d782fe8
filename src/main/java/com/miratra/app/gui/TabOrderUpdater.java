/*
 * After the widgets are built, moves each tab folder's card panel to the front of the folder's
 * keyboard tab list; folders without a card panel keep their default order. It reads folders from
 * the tabViews map that LayoutBuilder filled, so it must visit the same copied layout after that
 * builder has run.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import talvatra.Debug;
import talvatra.LayoutItem;
import talvatra.LayoutSpec;
import talvatra.LayoutTab;
import talvatra.LayoutVisitor;
import talvatra.CustomTabFolder;

class TabOrderUpdater implements LayoutVisitor {

  final Map tabViews; // <LayoutTab, CustomTabFolder>

  final DockManager manager;

  TabOrderUpdater(DockManager manager, Map tabViews) {
    this.manager = manager;
    this.tabViews = tabViews;

  }

  @Override
  public void visitItem(@NotNull LayoutItem item) {
  }

  @Override
  public void visitFolder(@NotNull LayoutSpec folder) {
  }

  @Override
  public void visitTab(@NotNull LayoutTab tab) {
    final CustomTabFolder tabFolder = (CustomTabFolder)tabViews.get(tab);
    final Control cardPanel = tabFolder.getCardPanel();
    if (cardPanel != null) {
      final List tabList = new ArrayList(Arrays.asList(tabFolder.getChildren()));
      // The card panel must be a direct child of the folder, and the assertion checks this before
      // it is moved to the front.
      Debug.assertTrue(tabList.remove(cardPanel));
      tabList.add(0, cardPanel); // puts card panel to first child place
      tabFolder.setTabList((Control[])tabList.toArray(new Control[tabList.size()]));
    }
  }

}
