/*
 * Two hint builders that both delegate to LabelFactory. createHint takes a fixed font and calls
 * createLabel. createHintLabel takes the display for its hint color and a wrap width, building the
 * same label as HintLabel and HintLabels do for a display.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Hint texts for input fields.
 */
public final class HintFactory {
    private HintFactory() {
    }

    /**
     * A hint on one line in the given font.
     */
    @NotNull
    public static Control createHint(@NotNull String text, @NotNull Font font, @NotNull Composite parent) {
        return LabelFactory.createLabel(text, font, parent);
    }

    /**
     * A hint in the display's hint color that wraps at width.
     */
    @NotNull
    public static Control createHintLabel(@NotNull String text, @NotNull Display display, int width, @NotNull Composite parent) {
        return LabelFactory.createWrapped(text, display, width, parent);
    }
}
