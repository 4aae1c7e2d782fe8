package com.miratra.app.gui;

/**
 * A view that background work reports back to on the UI thread.
 */
public interface UiCallback {
}
