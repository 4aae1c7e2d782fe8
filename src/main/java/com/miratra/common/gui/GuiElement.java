package com.miratra.common.gui;

import com.miratra.app.gui.Task;

/**
 * A part of the UI that may be gone; work for it is dropped once it is disposed.
 */
public interface GuiElement extends Task {
    @Override
    boolean isDisposed();
}
