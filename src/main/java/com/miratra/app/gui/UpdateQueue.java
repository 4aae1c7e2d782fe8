/*
 * Collects tab folders and lays each out once, deeply, in a single asynchronous pass on the dock
 * root's display. flushQueued keeps only one asyncExec outstanding however many folders are
 * scheduled; a direct flush empties the list early, and the queued run then finds nothing to do.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The tab folders a layout rebuild of the dock created; once the rebuild has filled them with their tabs they are
 * laid out again, on a later run of the UI thread or at the start of the next rebuild, whichever comes first.
 */
final class UpdateQueue {
    @NotNull
    private final DockManager manager;
    private final List<Composite> folders = new ArrayList<>();
    private boolean flushQueued;

    UpdateQueue(@NotNull DockManager manager) {
        this.manager = manager;
    }

    void schedule(@NotNull Composite folder) {
        folders.add(folder);
        if (flushQueued) {
            return;
        }
        flushQueued = true;
        manager.getRoot().getDisplay().asyncExec(this::flush);
    }

    void flush() {
        flushQueued = false;
        // Copied and cleared before laying out, so folders scheduled during a layout wait for the
        // next flush; disposed folders are skipped.
        final List<Composite> pending = new ArrayList<>(folders);
        folders.clear();
        for (Composite folder : pending) {
            if (!folder.isDisposed()) {
                folder.layout(true, true);
            }
        }
    }
}
