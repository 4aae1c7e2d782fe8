/*
 * Builds Select All, Deselect All and Toggle actions over items that a subclass supplies and
 * manages. Subclasses report the items and their selection and selectable status, change single
 * items, and receive one notification per batch. The actions call back into allSelected and
 * setSelection here.
 */
package com.miratra.app.gui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import talvatra.Action2;

public abstract class SelectionActions {

  protected abstract Collection getAllItems();
  protected abstract Collection getVisibleItems();

  protected abstract boolean isSelected(Object item);
  protected abstract boolean isSelectable(Object item);
  protected abstract void setItemSelected(Object item);
  protected abstract void notifySelectionChanged(Set changedItems);

  protected SelectionActions() {
  }

  public final Action2 selectAllAction() {
    // Select All binds a keystroke that includes the platform's primary modifier; Deselect All,
    // below, gets no keystroke.
    return createAction("Select All", true, KeyStroke.create(0x20000 | Accelerators.primaryModifier, 65));
  }

  public final Action2 deselectAllAction() {
    return createAction("Deselect All", false, null);
  }

  public final Action2 toggleAction() {
    final Action2 action = new ToggleAction(this, "Toggle");
    action.setKeyStroke(KeyStroke.create(0, 32));
    return action;
  }

  private Action2 createAction(String caption, boolean select, KeyStroke keyStroke) {
    final Action2 retval = new SelectAction(this, caption, select);
    retval.setKeyStroke(keyStroke);
    return retval;
  }

  /**
   * Returns true if some selectable item is not selected yet.
   */
  final boolean allSelected(@NotNull Collection items) {
    // Stops at the first selectable item that is not selected and returns true in that case. It
    // returns false when every selectable item is selected, when none is selectable, or when the
    // collection is empty.
    boolean allSelected = true;
    for (final Object stateItem : items) {
      if (isSelectable(stateItem) && !isSelected(stateItem)) {
        allSelected = false;
        break;
      }
    }

    return !allSelected;
  }

  final void setSelection(boolean selected, @NotNull Collection items) {
    final Set changed = new HashSet();
    for (final Object item : items) {
      // Skips items that cannot be selected or already have the target state, so only real changes
      // are counted.
      if (!isSelectable(item) || isSelected(item) == selected) {
        continue;
      }

      setItemSelected(item);
      changed.add(item);
    }

    // Listeners are notified once per call, with the set of changed items, and not at all when
    // nothing changed.
    if (changed.size() > 0) {
      notifySelectionChanged(changed);
    }
  }
}
