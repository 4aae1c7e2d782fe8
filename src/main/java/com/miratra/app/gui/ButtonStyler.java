/*
 * Keeps exactly one radio button selected across a group. apply registers buttons and hooks their
 * selection and dispose events, and select moves the selection. Listeners of both kinds are kept
 * as Runnables in one list, in the order they were added.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Groups radio buttons, even ones in different parents, so that exactly one of them is selected.
 * The first button added starts selected; every change of the selection is told to the listeners.
 */
public final class ButtonStyler {
  private final List<Button> buttons = new ArrayList<>();
  private final List<Runnable> listeners = new ArrayList<>();
  private Button selected;

  public void apply(@NotNull final Button button) {
    if (buttons.isEmpty()) {
      selected = button;
    }
    // The first button applied starts selected and every later one starts cleared, whatever state
    // it had before.
    button.setSelection(selected == button);
    buttons.add(button);
    // A click on the selected button unselects it where the parent has NO_RADIO_GROUP; it stays
    // selected.
    button.addListener(SWT.Selection, event -> select(button));
    button.addListener(SWT.Dispose, event -> buttons.remove(button));
  }

  public void style(@NotNull Button button) {
    apply(button);
  }

  /**
   * Selects the button and clears the others; listeners are told only when the selection changed.
   */
  public void select(@NotNull Button button) {
    // The selection is set again even on a button that is already selected, so a click that
    // cleared it leaves it selected.
    button.setSelection(true);
    for (Button other : buttons) {
      if (other != button) {
        other.setSelection(false);
      }
    }
    if (selected != button) {
      selected = button;
      fireChange();
    }
  }

  public void addListener(@NotNull ButtonChangeListener listener) {
    listeners.add(listener::selectionChanged);
  }

  public void addListener(@NotNull SelectionHandler listener) {
    listeners.add(listener::onSelection);
  }

  private void fireChange() {
    // Iterates over a copy, so a listener may add listeners while it is being told.
    for (Runnable listener : new ArrayList<>(listeners)) {
      listener.run();
    }
  }
}
