/*
 * Display filters see every Activate and Deactivate; those from shells queue one async check, and
 * checkQueued merges a burst into it. The check compares the display's active shell with the one
 * last seen, and notifies every IdleTask only when it changed.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Watches which shell of the display is active and tells each added task when that changes; null stands for no
 * active shell. Activation events are settled on a later async run, so switching from one shell of the
 * application to another is reported once and not as a pass through null.
 */
final class TaskQueue {
    @NotNull
    private final Display display;
    private final List<IdleTask> tasks = new ArrayList<>();
    private Shell activeShell;
    private boolean checkQueued;

    TaskQueue(@NotNull Display display) {
        this.display = display;
        // Seeded at construction, so the first change is measured against the shell active then.
        this.activeShell = display.getActiveShell();
        Listener listener = this::onActivationEvent;
        display.addFilter(SWT.Activate, listener);
        display.addFilter(SWT.Deactivate, listener);
    }

    void add(@NotNull IdleTask task) {
        tasks.add(task);
    }

    private void onActivationEvent(Event event) {
        // Activation of ordinary widgets inside a shell also passes these filters and is ignored.
        if (!(event.widget instanceof Shell) || checkQueued) {
            return;
        }
        // Leaving shell A and entering shell B raise two events but one check, which sees B
        // directly.
        checkQueued = true;
        display.asyncExec(this::checkActiveShell);
    }

    private void checkActiveShell() {
        checkQueued = false;
        // The display may be disposed before the async run executes.
        if (display.isDisposed()) {
            return;
        }
        Shell current = display.getActiveShell();
        if (current == activeShell) {
            return;
        }
        Shell previous = activeShell;
        activeShell = current;
        // Iterates over a copy, so tasks added during notification do not get this change.
        for (IdleTask task : new ArrayList<>(tasks)) {
            task.shellActivationChanged(previous, current);
        }
    }
}
