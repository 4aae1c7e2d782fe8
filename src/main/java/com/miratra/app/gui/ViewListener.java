package com.miratra.app.gui;

/**
 * Told that a view changed; the source is the view.
 *
 * @param <T> the type of the view
 */
public interface ViewListener<T> extends ChangeListener<T> {
}
