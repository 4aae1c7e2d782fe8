/*
 * Ties a label to its editor through the label's "editor" control data: install adds a mouse-down
 * listener that looks the editor up at click time.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import talvatra.Editor;

/**
 * Binds the label of a field to the field's editor.
 */
public final class GuiBindings {
    private GuiBindings() {
    }

    /**
     * A click on the label moves the focus to the editor the label was created for (its "editor" data); a label
     * without one ignores clicks.
     */
    public static void install(@NotNull Control label) {
        label.addListener(SWT.MouseDown, event -> {
            // Read on each click, so the data may be set or changed after install; any value that
            // isn't an Editor is ignored.
            final Object editor = label.getData("editor");
            if (editor instanceof Editor) {
                ((Editor) editor).requestFocus();
            }
        });
    }
}
