/*
 * Builds the explanation text shown above a page's fields by passing the text, display, wrap width
 * and parent straight to LabelFactory.createWrapped.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Explanations placed above the fields of a page, in the hint color and wrapping at a width.
 */
public final class FieldFactory {
    private FieldFactory() {
    }

    @NotNull
    public static Control createField(@NotNull String text, @NotNull Display display, int width, @NotNull Composite parent) {
        return LabelFactory.createWrapped(text, display, width, parent);
    }
}
