/*
 * Creates notes for form fields by handing the text, display, width and parent to
 * LabelFactory.createWrapped, which gets the display to take its hint colour from.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Notes below form fields: wrapped labels in the display's hint colour.
 */
public final class NoteFactory {
    private NoteFactory() {
    }

    @NotNull
    public static Label create(@Nullable String text, @NotNull Display display, int width, @NotNull Composite parent) {
        return LabelFactory.createWrapped(text, display, width, parent);
    }
}
