/*
 * The one question queued UI work asks of its owner: whether it is disposed.
 */
package com.miratra.app.gui;

/**
 * Something work on the UI thread belongs to; queued work is dropped once it is disposed.
 */
public interface Task {
    boolean isDisposed();
}
