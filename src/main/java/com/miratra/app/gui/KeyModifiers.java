/*
 * One constant taking the value of Accelerators.primaryModifier, so code can write
 * KeyModifiers.PRIMARY.
 */
package com.miratra.app.gui;

/**
 * Modifier keys of accelerators.
 */
public final class KeyModifiers {
    /**
     * Ctrl, or Command on macOS; see {@link Accelerators#primaryModifier}.
     */
    public static final int PRIMARY = Accelerators.primaryModifier;

    private KeyModifiers() {
    }
}
