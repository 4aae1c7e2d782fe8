/*
 * Static helpers for one control: preferred size through LayoutUtils, and a borderless look for
 * embedded texts.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Sizes and looks of single controls.
 */
public final class SwtControls {
    /**
     * GTK reads custom CSS for a widget from this data key.
     */
    private static final String GTK_CSS_KEY = "org.eclipse.swt.internal.gtk.css";

    private SwtControls() {
    }

    @NotNull
    public static Point getPreferredSize(@NotNull Control control) {
        return LayoutUtils.computeSize(control, false);
    }

    public static void setPreferredSize(@NotNull Control control, @NotNull Point size) {
        LayoutUtils.setSizeHint(control, size);
    }

    /**
     * For a text placed inside a composite that draws the field: the text's own frame and focus outline are
     * removed (GTK only; elsewhere a text created without border has none).
     */
    public static void applyEmbeddedStyle(@NotNull Text text) {
        // The CSS string is only stored as widget data; platforms that do not read this key ignore
        // it.
        text.setData(GTK_CSS_KEY, "entry { border: none; box-shadow: none; outline: none; }");
    }
}
