package com.miratra.app.gui;

/**
 * Modifier keys of accelerators.
 */
public final class KeyStroke2 {
    /**
     * Ctrl, or Command on macOS; see {@link Accelerators#primaryModifier}.
     */
    public static final int PRIMARY = Accelerators.primaryModifier;

    private KeyStroke2() {
    }
}
