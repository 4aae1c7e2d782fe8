/*
 * Stores an Insets object as control data under INSETS_KEY, replacing any set before; anything
 * reading them back must use the same key.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Records the insets of a control: the space between its bounds and what it visibly draws, as
 * native Mac controls leave, so that layouts can line up what is drawn.
 */
public final class InsetsUtils {
    /**
     * The control data key the insets are kept under.
     */
    public static final String INSETS_KEY = "miratra.insets";

    private InsetsUtils() {
    }

    public static void setInsets(@NotNull Control control, @NotNull Insets insets) {
        control.setData(INSETS_KEY, insets);
    }
}
