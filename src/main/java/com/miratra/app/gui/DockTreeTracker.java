/*
 * Visits a layout and points the DockControl of each named item at that LayoutItem, so later code
 * reads item state through the control; folders and tabs are ignored.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

import talvatra.LayoutItem;
import talvatra.LayoutSpec;
import talvatra.LayoutTab;
import talvatra.LayoutVisitor;

class DockTreeTracker implements LayoutVisitor {

  final DockManager manager;

  DockTreeTracker(DockManager manager) {
    this.manager = manager;
  }

  @Override
  public void visitItem(@NotNull LayoutItem item) {
    final String name = item.getName();
    final DockControl control = (DockControl)manager.controls.get(name);
    // Runs on every applyLayout, including the one-item maximized layout, so the binding follows
    // whichever layout is shown.
    control.item = item;
  }

  @Override
  public void visitFolder(@NotNull LayoutSpec folder) {
  }

  @Override
  public void visitTab(@NotNull LayoutTab tab) {
  }

}
