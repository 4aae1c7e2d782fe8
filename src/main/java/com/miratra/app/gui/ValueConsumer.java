package com.miratra.app.gui;

/**
 * Receives one value of any type.
 */
public interface ValueConsumer {
  void accept(Object value);
}
