/*
 * Wrapping hint notes built by LabelFactory.createWrapped; createHintLabel only forwards to
 * create, so both names give an identical label for the same arguments.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Notes shown on pages in the hint color, wrapping at a width.
 */
public final class HintLabels {
    private HintLabels() {
    }

    @NotNull
    public static Control create(@NotNull String text, @NotNull Display display, int width, @NotNull Composite parent) {
        return LabelFactory.createWrapped(text, display, width, parent);
    }

    @NotNull
    public static Control createHintLabel(@NotNull String text, @NotNull Display display, int width, @NotNull Composite parent) {
        return create(text, display, width, parent);
    }
}
