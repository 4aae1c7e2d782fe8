/*
 * Adapts ChangeListener so that implementers write modelChanged; the default changed forwards the
 * model to it.
 */
package com.miratra.app.gui;

/**
 * Told when a model changed; the model is passed along.
 */
public interface ModelListener<T> extends ChangeListener<T> {
  void modelChanged(T model);

  @Override
  default void changed(T model) {
    modelChanged(model);
  }
}
