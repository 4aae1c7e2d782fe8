package com.miratra.app.gui;

/**
 * A {@link ListenerList} for models that tell their listeners about themselves.
 */
public final class ListenerSet<T> extends ListenerList<T> {
}
