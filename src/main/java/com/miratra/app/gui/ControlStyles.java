/*
 * Assigns the skin class "inherit" to icon labels through ControlTheme; the class holds no state
 * and cannot be instantiated.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import talvatra.ControlTheme;

/**
 * Skin classes of special controls.
 */
public final class ControlStyles {
    private ControlStyles() {
    }

    /**
     * An icon label takes the background of its parent, so the icon shows on the parent's colour.
     */
    public static void applyIconStyle(@NotNull Label label) {
        ControlTheme.setSkinClass("inherit", label);
    }
}
