/*
 * Creates a composite with a FillLayout in the parent and exposes it twice. getSizes is the place
 * to build content and getControl is the control to lay out in the parent; both return the same
 * composite.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A filled area in a parent: a view is built into {@link #getSizes()} and the area is placed in the
 * parent's layout through {@link #getControl()}.
 */
public final class SizeBuilder {
    private final Composite area;

    private SizeBuilder(@NotNull Composite area) {
        this.area = area;
    }

    @NotNull
    public static SizeBuilder create(@NotNull Composite parent) {
        final Composite area = new Composite(parent, SWT.NONE);
        // FillLayout stretches the child over the whole area; several children would split the
        // area between them.
        area.setLayout(new FillLayout());
        return new SizeBuilder(area);
    }

    /**
     * The composite the content is created in; its only child fills it.
     */
    @NotNull
    public Composite getSizes() {
        return area;
    }

    @NotNull
    public Control getControl() {
        return area;
    }
}
