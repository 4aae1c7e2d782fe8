/*
 * Three create overloads, told apart by the type of the second argument, each forwarding to a
 * different LabelFactory method: a Color gives a one-line label, and a Font or a Display with a
 * width give wrapping ones. The Display variant builds the same hint-colored label as
 * HintFactory.createHintLabel and HintLabels.create.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Hint texts below or beside the fields they explain.
 */
public final class HintLabel {
    private HintLabel() {
    }

    /**
     * A hint on one line in the given color.
     */
    @NotNull
    public static Control create(@NotNull String text, @NotNull Color color, @NotNull Composite parent) {
        return LabelFactory.create(text, color, parent);
    }

    /**
     * A hint in the given font that wraps at width.
     */
    @NotNull
    public static Control create(@NotNull String text, @NotNull Font font, int width, @NotNull Composite parent) {
        return LabelFactory.create(text, font, width, parent);
    }

    /**
     * A hint in the display's hint color that wraps at width.
     */
    @NotNull
    public static Control create(@NotNull String text, @NotNull Display display, int width, @NotNull Composite parent) {
        return LabelFactory.createWrapped(text, display, width, parent);
    }
}
