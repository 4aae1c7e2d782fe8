/*
 * Static set-up helpers: one adds a traverse listener to an editor's control, and one fixes a
 * label's size hint to its current text.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import talvatra.Editor;

/**
 * Set-up helpers for single controls.
 */
public final class ControlUtils {
    private ControlUtils() {
    }

    /**
     * Return and Tab are handled by the traverse filter, so the editor's control does not take them as input.
     */
    public static void installKeyFilter(@NotNull Editor editor) {
        // A new KeyFilterListener is added on every call, so calling this twice for one editor
        // registers two listeners.
        editor.getEditorControl().addListener(SWT.Traverse, new KeyFilterListener());
    }

    /**
     * Keeps the label at the size of its current text, so a label first given its widest text keeps room for it
     * when the text changes later.
     */
    public static void initLabel(@NotNull Label label) {
        // The hint is taken from the text at call time, so the widest text must be set before this
        // is called.
        LayoutUtils.setSizeHint(label, label.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }
}
