/*
 * Wraps a scrolled composite around a single content composite; callers fill getContent and place
 * getRoot in their own layout. On every resize the content's preferred size becomes the scroller's
 * minimum size, so scroll bars appear only when the visible area is below that size.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * A composite that scrolls in both directions when the room it gets is smaller than its content
 * needs; the content composite fills it otherwise.
 */
public final class ScrollContainer {
    @NotNull
    private final ScrolledComposite root;
    @NotNull
    private final Composite content;

    @NotNull
    public static ScrollContainer create(@NotNull Composite parent) {
        return new ScrollContainer(parent);
    }

    private ScrollContainer(@NotNull Composite parent) {
        root = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        // With both expansions on, the content is stretched to the visible area whenever that area
        // is larger than the minimum size.
        root.setExpandHorizontal(true);
        root.setExpandVertical(true);
        content = WidgetFactory.createCompositeWithOutline(root);
        // FillLayout makes the single child that the caller adds fill the content composite.
        content.setLayout(new FillLayout());
        root.setContent(content);
        // The content's children are added after this, so its size is taken on each resize.
        root.addListener(SWT.Resize, (Event event) -> updateMinSize());
    }

    /**
     * The composite to put the content into.
     */
    @NotNull
    public Composite getContent() {
        return content;
    }

    /**
     * The scrolling composite, to be placed in the parent.
     */
    @NotNull
    public Composite getRoot() {
        return root;
    }

    private void updateMinSize() {
        // Resize events can still arrive while the widgets are being torn down, so a disposed
        // content is skipped.
        if (!content.isDisposed()) {
            root.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        }
    }
}
