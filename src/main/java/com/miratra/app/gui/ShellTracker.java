/*
 * A static list of shells, used only on the UI thread and ordered by last activation. Activation
 * moves a shell to the front and disposal removes it.
 */
package com.miratra.app.gui;

import java.util.LinkedList;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps the open shells in the order they were last activated, the most recent first.
 */
public final class ShellTracker {
    private static final LinkedList<Shell> shells = new LinkedList<>();

    private ShellTracker() {
    }

    public static void onActivated(@NotNull Shell shell) {
        SwtThreads.checkSwtThread();
        // Removing first keeps each shell in the list only once; removing an absent shell does
        // nothing.
        shells.remove(shell);
        shells.addFirst(shell);
    }

    public static void onDisposed(@NotNull Shell shell) {
        SwtThreads.checkSwtThread();
        shells.remove(shell);
    }
}
