/*
 * A single-method listener, with onChanged and valueChanged as aliases of changed.
 */
package com.miratra.app.gui;

/**
 * Told that the source it listens to has changed.
 *
 * @param <T> the type of the changed source handed to the listener
 */
public interface ChangeListener<T> {

  void changed(T source);

  default void onChanged(T source) {
    changed(source);
  }

  default void valueChanged(T source) {
    changed(source);
  }

  /**
   * Tells of a change without naming the source.
   */
  default void changed() {
    // Implementations reached this way get null as the source.
    changed(null);
  }
}
