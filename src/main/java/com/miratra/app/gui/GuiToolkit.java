/*
 * A static entry point that returns what SwtThreads.getHandler gives, so GUI code reaches the
 * display handler without calling SwtThreads itself.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Entry point to the GUI resources of the running display.
 */
public final class GuiToolkit {
    private GuiToolkit() {
    }

    /**
     * The handler of the SWT display, with its fonts, colors and images.
     */
    @NotNull
    public static DisplayHandler getHandler() {
        return SwtThreads.getHandler();
    }
}
