/*
 * Builds a wrapping SWT Link, colors it through SwtUtils, routes link clicks to the handler and
 * caps its width the way WrappedLabel does.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/**
 * A text with links (&lt;a href="..."&gt;) that wraps at a maximal width; a clicked link goes to the link handler.
 */
public final class WrappedLinkLabel {
    private WrappedLinkLabel() {
    }

    @NotNull
    public static Control create(@NotNull String text, @NotNull LinkHandler handler, int maxWidth, @NotNull Composite parent) {
        final Link link = new Link(parent, SWT.WRAP);
        SwtUtils.initLinkForeground(link);
        link.setText(text);
        // event.text holds the href of the clicked anchor, or the anchor's text when it has no
        // href.
        link.addListener(SWT.Selection, event -> handler.handleLink(event.text));
        final Point natural = link.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Natural size when it fits, else maxWidth with the wrapped height.
        LayoutUtils.setSizeHint(link, natural.x <= maxWidth ? natural : link.computeSize(maxWidth, SWT.DEFAULT));
        return link;
    }
}
