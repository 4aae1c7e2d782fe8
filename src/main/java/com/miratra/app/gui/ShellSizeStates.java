/*
 * Looks up one shared size state per dialog key. The overloads with defaults write those defaults
 * into the shared state before returning it, so the defaults of the most recent call apply.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Hands out the size state of each dialog by its key; the same key gives the same state.
 */
public interface ShellSizeStates {
    @NotNull
    ShellSizeState get(@NotNull String key);

    /**
     * The state of the key, with the default width used while it has no saved bounds.
     */
    @NotNull
    default ShellSizeState get(@NotNull String key, int defaultWidth) {
        // SWT.DEFAULT as the height leaves the shell's own height in place.
        return get(key, defaultWidth, SWT.DEFAULT);
    }

    /**
     * The state of the key, with the default size used while it has no saved bounds.
     */
    @NotNull
    default ShellSizeState get(@NotNull String key, int defaultWidth, int defaultHeight) {
        final ShellSizeState state = get(key);
        state.setDefaultSize(defaultWidth, defaultHeight);
        return state;
    }
}
