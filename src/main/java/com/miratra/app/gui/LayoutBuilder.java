/*
 * Turns a copied layout tree into widgets as it is visited. Folders become nested sash composites,
 * tabs become tab folders, and items are attached to their tab's folder. folderMap starts with the
 * copy's root mapped to the manager's root, and tabViews gathers each tab's folder. Both maps need
 * a parent to be visited before its children. The original layout is kept only for mapParents.
 */
package com.miratra.app.gui;

import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import talvatra.LayoutItem;
import talvatra.LayoutSpec;
import talvatra.LayoutTab;
import talvatra.LayoutVisitor;
import talvatra.CustomTabFolder;

class LayoutBuilder implements LayoutVisitor {

  final Map tabViews; // <LayoutTab, CustomTabFolder>

  final LayoutSpec layout;

  final Map folderMap; // <LayoutNode, Composite>

  final DockManager manager;

  LayoutBuilder(DockManager manager, Map tabViews, LayoutSpec layout, Map folderMap) {
    this.manager = manager;
    this.tabViews = tabViews;
    this.layout = layout;
    this.folderMap = folderMap;
  }

  @Override
  public void visitItem(@NotNull LayoutItem item) {
    final LayoutTab layoutTab = item.getTab();
    final CustomTabFolder tabFolder = (CustomTabFolder)tabViews.get(layoutTab);
    final DockControl dockControl = (DockControl)manager.controls.get(item.getName());
    // A panel is attached as selected when its name equals its tab's selected name, so exactly
    // that tab shows its header.
    dockControl.attach(tabFolder, Objects.equals(item.getName(), layoutTab.getSelectedName()));
    manager.mapParents(item.getName(), tabFolder, layout);
  }

  @Override
  public void visitFolder(@NotNull LayoutSpec folder) {
    final LayoutSpec parentFolder = folder.getParent();
    final SashComposite parentComposite = (SashComposite)folderMap.get(parentFolder);
    final SashComposite childComposite = manager.createFolder(folder.isVertical(), parentComposite);
    folderMap.put(folder, childComposite);
    // The weight is read along the parent's orientation, which is the axis the parent sash
    // divides.
    parentComposite.setControlWeight(childComposite, folder.getWeight(parentFolder.isVertical()));
  }

  @Override
  public void visitTab(@NotNull LayoutTab tab) {
    final LayoutSpec parentFolder = tab.getFolder();
    final SashComposite parentComposite = (SashComposite)folderMap.get(parentFolder);
    // Borders are dropped only when the hidden holder's flag is exactly Boolean.FALSE. TRUE, which
    // the manager sets, or null keeps them.
    final boolean noBorders = manager.hiddenHolder.getData("miratra.border") == Boolean.FALSE;
    final CustomTabFolder tabFolder = new DockTabFolder(parentComposite, noBorders);
    if (manager.titleHeight > 0)
      tabFolder.setTitleHeight(manager.titleHeight);
    tabViews.put(tab, tabFolder);
    parentComposite.setControlWeight(tabFolder, tab.getWeight(parentFolder.isVertical()));
    // The new folder is queued on the update queue, which applyLayout flushes at the start of the
    // next rebuild.
    manager.updateQueue.schedule(tabFolder);
  }

}
