package com.miratra.app.gui;

/**
 * The extension part of the GUI contract; {@link GuiContract} joins it with the core part.
 */
public interface ExtensionContract {
}
