/*
 * Names the PanelPair composites for list and tree pages. The factories reuse PanelPair's static
 * helpers to build either a bordered outer composite or one headed by a separator line, each
 * holding a FillLayout inner composite. The getters map inner to left and outer to right.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The composites of a docked page showing a list or tree, see {@link PanelPair}: the inner one
 * that takes the list or tree, and the outer one that is the page's control.
 */
public final class PanelBuilder extends PanelPair {

    /**
     * The list, or a tree shown as one, is framed by a border.
     */
    @NotNull
    public static PanelBuilder createList(@NotNull Composite parent) {
        // createFilled gives the outer composite a FillLayout, so the inner one needs no layout
        // data.
        final Composite outer = createFilled(parent, SWT.BORDER);
        return new PanelBuilder(createInner(outer), outer);
    }

    /**
     * The tree, or a table shown as one, sits below a line that separates it from the page's
     * header.
     */
    @NotNull
    public static PanelBuilder createTree(@NotNull Composite parent) {
        final Composite outer = createBelowLine(parent);
        final Composite inner = createInner(outer);
        // The outer composite uses a one-column GridLayout, so the inner one needs grid data to
        // grow into the space below the line; without it, it stays at its preferred size.
        inner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return new PanelBuilder(inner, outer);
    }

    private PanelBuilder(@NotNull Composite inner, @NotNull Composite outer) {
        super(inner, outer);
    }

    @NotNull
    public Composite getInnerComposite() {
        // The inner composite, which takes the list or tree.
        return getLeft();
    }

    @NotNull
    public Composite getComposite() {
        // The outer composite, which serves as the page's control.
        return getRight();
    }
}
