/*
 * Wraps a parent in two nested composites: a bordered root placed in the parent and a content
 * composite inside it, both with FillLayout. Callers add their widgets to the content and lay out
 * or position the root; wrap is the only way to build one.
 */
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A bordered frame around a content composite: the root is the frame, placed in the parent, the content fills it.
 */
public final class OutlineLayout {
    @NotNull
    private final Composite root;
    @NotNull
    private final Composite content;

    private OutlineLayout(@NotNull Composite root, @NotNull Composite content) {
        this.root = root;
        this.content = content;
    }

    @NotNull
    public static OutlineLayout wrap(@NotNull Composite parent) {
        final Composite root = new Composite(parent, SWT.BORDER);
        root.setLayout(new FillLayout());
        final Composite content = new Composite(root, SWT.NONE);
        content.setLayout(new FillLayout());
        return new OutlineLayout(root, content);
    }

    @NotNull
    public Composite getRoot() {
        return root;
    }

    @NotNull
    public Composite getContent() {
        return content;
    }
}
