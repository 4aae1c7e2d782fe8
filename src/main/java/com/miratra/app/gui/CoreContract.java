package com.miratra.app.gui;

/**
 * The core part of the GUI contract; {@link GuiContract} joins it with the extension part.
 */
public interface CoreContract {
}
