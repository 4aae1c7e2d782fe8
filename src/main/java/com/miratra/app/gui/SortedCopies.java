/*
 * Forwards frame activation and closing to the shell tracker, treating a closed frame as a
 * disposed shell, so both share one activation order.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps the frames in the order of {@link ShellTracker}.
 */
final class SortedCopies {
    private SortedCopies() {
    }

    static void onActivated(@NotNull Shell shell) {
        ShellTracker.onActivated(shell);
    }

    static void onClosed(@NotNull Shell shell) {
        ShellTracker.onDisposed(shell);
    }
}
