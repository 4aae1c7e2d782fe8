/*
 * Keeps change listeners in a copy-on-write list and hands each fired value to every listener in
 * turn, in the order they were added.
 */
package com.miratra.app.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Listeners told of a changed value in the order they were added. A listener may add or remove
 * listeners while being told; that takes effect from the next {@link #fire}.
 */
public class ListenerList<T> {
  /**
   * Iterating a copy-on-write list walks a snapshot, so a listener that adds or removes listeners
   * during fire does not disturb the loop.
   */
  private final List<ChangeListener<T>> listeners = new CopyOnWriteArrayList<>();

  public void add(@NotNull ChangeListener<T> listener) {
    this.listeners.add(listener);
  }

  public void remove(@NotNull ChangeListener<T> listener) {
    // Removes only the first occurrence of a listener added twice.
    this.listeners.remove(listener);
  }

  public void fire(T value) {
    for (ChangeListener<T> listener : this.listeners) {
      listener.changed(value);
    }
  }
}
