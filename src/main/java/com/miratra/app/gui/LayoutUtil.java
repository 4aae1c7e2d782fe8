/*
 * Another set of names for the size hints, measuring and tree set-up of LayoutUtils, plus
 * measuring a whole shell.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Size overrides of controls and the sizes of shells; the overrides are the size hints of {@link LayoutUtils}.
 */
public final class LayoutUtil {
    private LayoutUtil() {
    }

    public static void setSizeOverride(@NotNull Control control, @Nullable Point size) {
        // The override is the same stored value as the size hint, so both sets of names see each
        // other's changes.
        LayoutUtils.setSizeHint(control, size);
    }

    @Nullable
    public static Point getSizeOverride(@NotNull Control control) {
        return LayoutUtils.getSizeHint(control);
    }

    /**
     * The size the shell needs for its current contents, measured afresh.
     */
    @NotNull
    public static Point computeShellSize(@NotNull Shell shell) {
        // The shell's own computeSize, with caches flushed; a size hint stored on the shell is not
        // applied here.
        return shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
    }

    @NotNull
    public static Point getPreferredSize(@NotNull Control control) {
        // Does not flush the cache, so it can be stale after a text or font change; use the
        // two-argument form with true then.
        return LayoutUtils.computeSize(control, false);
    }

    @NotNull
    public static Point getPreferredSize(@NotNull Control control, boolean flushCache) {
        return LayoutUtils.computeSize(control, flushCache);
    }

    public static void applyTreeDefaults(@NotNull Tree tree) {
        // Adds a double-click listener each time it is called, so call it once per tree.
        LayoutUtils.initTree(tree);
    }
}
