/*
 * Registers the default key strokes of the maximize-or-restore view action on a key binding
 * builder.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

import talvatra.KeyBindingBuilder;

/**
 * The default keys of the action that maximizes the focused view or restores it.
 */
public final class MaximizeViewAction {
    private MaximizeViewAction() {
    }

    /**
     * Binds Cmd+Shift+M on the Mac and Ctrl+Shift+M elsewhere.
     */
    public static void install(@NotNull KeyBindingBuilder binding) {
        // The Mac stroke uses SWT.COMMAND and the other uses SWT.CTRL, each or-ed with SWT.SHIFT.
        binding.withKeyStrokePair('M', SWT.COMMAND | SWT.SHIFT, 'M', SWT.CTRL | SWT.SHIFT);
    }
}
