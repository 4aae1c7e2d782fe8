/*
 * When run, applies one fixed selected-or-deselected state to every item the owner lists from
 * getAllItems.
 */
package com.miratra.app.gui;

import talvatra.Action2;

class SelectAction extends Action2 {
  final SelectionActions owner;
  final boolean selected;

  SelectAction(SelectionActions owner, String caption, boolean selected) {
    super(caption);
    this.owner = owner;
    this.selected = selected;
  }

  @Override
  protected void perform() {
    owner.setSelection(selected, owner.getAllItems());
  }
}
