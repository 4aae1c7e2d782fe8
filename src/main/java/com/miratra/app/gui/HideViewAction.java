/*
 * Sets default keys through the builder's withKeyStrokePair, passing the COMMAND pair first and
 * the CTRL pair second; it registers no action and keeps no state.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

import talvatra.KeyBindingBuilder;

/**
 * The default keys of the action that hides the focused view.
 */
public final class HideViewAction {
    private HideViewAction() {
    }

    /**
     * Binds Cmd+Shift+H on the Mac and Ctrl+Shift+H elsewhere.
     */
    public static void install(@NotNull KeyBindingBuilder binding) {
        binding.withKeyStrokePair('H', SWT.COMMAND | SWT.SHIFT, 'H', SWT.CTRL | SWT.SHIFT);
    }
}
