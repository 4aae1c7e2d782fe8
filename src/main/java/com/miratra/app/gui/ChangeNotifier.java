/*
 * Fans a change out to its listeners. fire, notifyListeners, notifyChanged and changed all do the
 * same thing, and add is an alias of addListener.
 */
package com.miratra.app.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Holds change listeners and tells each of them, in the order added, about a changed source. As a
 * listener itself it forwards the changes it is told about.
 */
public class ChangeNotifier implements ChangeListener<Object> {
  /**
   * Copy-on-write, so listeners added or removed during a fire do not change that pass. Duplicates
   * are kept, and removeListener drops the first match.
   */
  private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

  public void addListener(@NotNull ChangeListener listener) {
    listeners.add(listener);
  }

  public void add(@NotNull ChangeListener listener) {
    addListener(listener);
  }

  public void removeListener(@NotNull ChangeListener listener) {
    listeners.remove(listener);
  }

  public void fire(Object source) {
    for (ChangeListener listener : listeners) {
      listener.changed(source);
    }
  }

  public void notifyListeners(Object source) {
    fire(source);
  }

  @Override
  public void changed(Object source) {
    fire(source);
  }

  public void notifyChanged(Object source) {
    fire(source);
  }
}
