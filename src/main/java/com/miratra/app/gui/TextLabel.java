/*
 * Wraps one label whose text is always replaced whole.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A one-line label whose text is replaced as a whole; null shows nothing.
 */
public final class TextLabel {
    @NotNull
    private final Label label;

    public TextLabel(@NotNull Composite parent) {
        label = WidgetFactory.createLabel(parent);
    }

    @NotNull
    public Control getControl() {
        return label;
    }

    public void setText(@Nullable String text) {
        // Calls after disposal are ignored.
        if (label.isDisposed()) {
            return;
        }
        label.setText(text != null ? text : "");
        // Lays out only this label again, so its size follows the new text without relaying its
        // siblings.
        label.getParent().layout(new Control[] {label});
    }
}
