/*
 * Gives the inherited fire a view-oriented name; notifyListeners passes the view straight to every
 * listener.
 */
package com.miratra.app.gui;

/**
 * A {@link ListenerList} for views that tell their listeners about themselves.
 */
public final class ListenerRegistry<T> extends ListenerList<T> {
  public void notifyListeners(T view) {
    fire(view);
  }
}
