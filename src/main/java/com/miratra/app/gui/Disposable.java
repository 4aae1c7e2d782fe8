/*
 * Extends Task with a check for whether its UI has already gone away.
 */
package com.miratra.app.gui;

/**
 * Something whose UI may be gone; work queued for it is dropped once it is disposed.
 */
public interface Disposable extends Task {

  boolean isDisposed();
}
