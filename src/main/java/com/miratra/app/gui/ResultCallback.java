/*
 * A single-method sink for results of any type, called once per reported result.
 */
package com.miratra.app.gui;

/**
 * Takes each result as it is reported.
 */
public interface ResultCallback {
  void accept(Object result);
}
