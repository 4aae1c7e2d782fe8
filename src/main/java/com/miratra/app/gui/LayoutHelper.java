/*
 * Lays a composite's subtree out again in one call.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class LayoutHelper {
    private LayoutHelper() {
    }

    /**
     * Lays out the composite and all its descendants again, with their sizes measured afresh.
     */
    public static void updateLayout(@NotNull Composite composite) {
        // The first true drops the cached sizes, and the second reaches every descendant, not just
        // the direct children.
        composite.layout(true, true);
    }
}
