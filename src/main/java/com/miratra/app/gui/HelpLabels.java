/*
 * Creates help texts by calling LabelFactory.createWrappedWithLinks with null as the second
 * argument, the given width and parent, and the LinkHandler that opens their links.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Help texts on settings pages whose URLs open through the link handler.
 */
public final class HelpLabels {
    private HelpLabels() {
    }

    /**
     * A help text wrapping at width, in the default font.
     */
    @NotNull
    public static Control create(@NotNull String text, @NotNull LinkHandler handler, int width, @NotNull Composite parent) {
        return LabelFactory.createWrappedWithLinks(text, null, width, parent, handler);
    }
}
