/*
 * Static helpers for Text and Combo fields: scroll position, setting text, and a select-all key.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers for text fields: setting the text, keeping the scroll position and the select-all key.
 */
public final class TextSupport {
    private TextSupport() {
    }

    /**
     * x is the horizontal scroll offset in pixels (0 without horizontal bar), y the index of the top line.
     */
    @NotNull
    public static Point getScrollPosition(@NotNull Text text) {
        // getHorizontalBar returns null for a text without a horizontal scroll bar, so 0 is used.
        final ScrollBar bar = text.getHorizontalBar();
        return new Point(bar != null ? bar.getSelection() : 0, text.getTopIndex());
    }

    public static void setScrollPosition(@NotNull Text text, @NotNull Point position) {
        final ScrollBar bar = text.getHorizontalBar();
        // Without a bar only the top line is restored.
        if (bar != null) {
            bar.setSelection(position.x);
        }
        text.setTopIndex(position.y);
    }

    /**
     * Sets the text unless the field shows it already, so the caret and selection stay where they are then.
     */
    public static void setText(@NotNull String text, @NotNull Text field) {
        // When the text is equal, setText is skipped and the field's selection stays.
        if (!text.equals(field.getText())) {
            field.setText(text);
        }
    }

    /**
     * Makes MOD1+A select the whole text of an editable combo or a text field.
     */
    public static void install(@NotNull Control control) {
        // Other kinds of controls get no listener.
        if (control instanceof Combo) {
            control.addKeyListener(new ComboSelectAllKeyAdapter((Combo) control));
        } else if (control instanceof Text) {
            control.addListener(SWT.KeyDown, new TextSelectAllListener((Text) control));
        }
    }
}
