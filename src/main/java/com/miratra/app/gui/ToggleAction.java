/*
 * Toggles the visible items: if any selectable visible item is unselected, all of them are
 * selected; otherwise all are deselected.
 */
package com.miratra.app.gui;

import java.util.Collection;

import talvatra.Action2;

class ToggleAction extends Action2 {
  final SelectionActions owner;

  ToggleAction(SelectionActions owner, String caption) {
    super(caption);
    this.owner = owner;
  }

  @Override
  protected void perform() {
    final Collection items = owner.getVisibleItems();
    final boolean allSelected = owner.allSelected(items);
    owner.setSelection(allSelected, items);
  }
}
