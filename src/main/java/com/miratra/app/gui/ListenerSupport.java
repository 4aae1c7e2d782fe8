package com.miratra.app.gui;

/**
 * A {@link ListenerList} for models that tell their listeners about themselves.
 */
public final class ListenerSupport<T> extends ListenerList<T> {
}
