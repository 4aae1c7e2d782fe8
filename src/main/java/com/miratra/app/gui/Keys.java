/*
 * Gives a StyledText the whole-text shortcuts of the primary modifier from Accelerators: select
 * all, jump to either end, and select to either end.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Key bindings of text widgets.
 */
public final class Keys {
    private Keys() {
    }

    /**
     * Binds the primary modifier with A to select all, and with Home and End to the start and end
     * of the text, also with Shift for extending the selection.
     */
    public static void bindStyledTextKeys(@NotNull StyledText text) {
        // Each call adds one binding to the widget's own key map, so other bindings stay as they
        // are.
        text.setKeyBinding(Accelerators.primaryModifier | 'a', ST.SELECT_ALL);
        text.setKeyBinding(Accelerators.primaryModifier | SWT.HOME, ST.TEXT_START);
        text.setKeyBinding(Accelerators.primaryModifier | SWT.END, ST.TEXT_END);
        // Shift together with the same keys extends the selection to that end.
        text.setKeyBinding(Accelerators.primaryModifier | SWT.SHIFT | SWT.HOME, ST.SELECT_TEXT_START);
        text.setKeyBinding(Accelerators.primaryModifier | SWT.SHIFT | SWT.END, ST.SELECT_TEXT_END);
    }
}
