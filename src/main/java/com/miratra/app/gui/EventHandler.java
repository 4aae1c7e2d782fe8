/*
 * A generic single-method callback that receives events of type E.
 */
package com.miratra.app.gui;

/**
 * Handles events of one kind.
 *
 * @param <E> the type of the events handled
 */
public interface EventHandler<E> {

  void handleEvent(E event);
}
