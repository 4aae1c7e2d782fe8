/*
 * Ties one action to one key dispatcher. The constructor binds the action at once, and as a
 * listener of the action the class moves the binding when the key stroke changes.
 */
package com.miratra.app.gui;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import talvatra.Action2;

/**
 * Keeps the key binding of an action in a control's key dispatcher up to date: the action is bound
 * to its key stroke at once, and bound again whenever the key stroke changes.
 */
final class ActionKeyBinding implements Action2.Listener {
  private final Action2 action;
  private final KeyDispatcher dispatcher;
  /**
   * The key stroke last given to putBinding, kept so that removeBinding gets exactly that one.
   */
  private KeyStroke keyStroke;

  ActionKeyBinding(@NotNull Action2 action, @NotNull KeyDispatcher dispatcher) {
    this.action = action;
    this.dispatcher = dispatcher;
    this.keyStroke = action.getKeyStroke();
    dispatcher.putBinding(action, keyStroke);
  }

  @Override
  public void actionChanged(@NotNull Action2 changed) {
    // Reads from the held action, not from the changed argument; Objects.equals also treats two
    // null key strokes as equal.
    final KeyStroke newKeyStroke = action.getKeyStroke();
    if (Objects.equals(newKeyStroke, keyStroke)) {
      return;
    }
    dispatcher.removeBinding(action, keyStroke);
    keyStroke = newKeyStroke;
    dispatcher.putBinding(action, keyStroke);
  }
}
