/*
 * A Task that can report whether its UI has been disposed.
 */
package com.miratra.app.gui;

/**
 * Something whose UI may be gone; work queued for it is dropped once it is disposed.
 */
public interface DisposeCheck extends Task {

  boolean isDisposed();
}
