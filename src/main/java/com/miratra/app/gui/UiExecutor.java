package com.miratra.app.gui;

/**
 * Owner of throttled UI work; the work is dropped once the owner is disposed.
 */
public interface UiExecutor extends DisposeCheck {
}
