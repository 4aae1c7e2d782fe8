/*
 * Builds and holds the two nested composites of a docked page. The static factories create the
 * outer composite first: plain, bordered, or with a separator line on top. They then put the inner
 * composite into it through createInner. The fields are final, so a pair never swaps its
 * composites. The package-level helpers are shared with PanelBuilder.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The two composites of a docked page's content: the inner one (left) that the page fills, and
 * the outer one (right) that holds it and is handed to the dock as the page's control. The outer
 * one frames the inner one: plainly, with a line separating it from the page's header above, or
 * with a border, as a table or tree has.
 */
public class PanelPair {
    @NotNull
    private final Composite inner;
    @NotNull
    private final Composite outer;

    /**
     * The inner composite fills the outer one without a frame.
     */
    @NotNull
    public static PanelPair create(@NotNull Composite parent) {
        // SWT.NONE gives the outer composite no frame; its FillLayout lets the inner one take all
        // of its space.
        final Composite outer = createFilled(parent, SWT.NONE);
        return new PanelPair(createInner(outer), outer);
    }

    /**
     * The inner composite sits below a line that separates it from the page's header.
     */
    @NotNull
    public static PanelPair createWithHeader(@NotNull Composite parent) {
        // The separator line is already in the outer composite, so the inner composite created
        // next comes below it.
        final Composite outer = createBelowLine(parent);
        final Composite inner = createInner(outer);
        // Needed because the outer layout is a GridLayout; without the fill data, the inner
        // composite would not take the rest of the height.
        inner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return new PanelPair(inner, outer);
    }

    /**
     * The inner composite, for a table or tree, is framed by a border.
     */
    @NotNull
    public static PanelPair createWithTable(@NotNull Composite parent) {
        // SWT.BORDER draws the frame around the outer composite; FillLayout puts the inner one
        // edge to edge inside it.
        final Composite outer = createFilled(parent, SWT.BORDER);
        return new PanelPair(createInner(outer), outer);
    }

    protected PanelPair(@NotNull Composite inner, @NotNull Composite outer) {
        this.inner = inner;
        this.outer = outer;
    }

    /**
     * The inner composite, which the page fills.
     */
    @NotNull
    public final Composite getLeft() {
        return inner;
    }

    /**
     * The outer composite, the page's control.
     */
    @NotNull
    public final Composite getRight() {
        return outer;
    }

    /**
     * The inner composite fills itself with its one child, unless the page gives it another layout.
     */
    @NotNull
    static Composite createInner(@NotNull Composite outer) {
        final Composite inner = WidgetFactory.createCompositeWithOutline(outer);
        // A FillLayout stretches the one child over the whole composite; with several children it
        // would split the space among them.
        inner.setLayout(new FillLayout());
        return inner;
    }

    @NotNull
    static Composite createFilled(@NotNull Composite parent, int style) {
        // SWT.NO_RADIO_GROUP is added to any style, so radio buttons placed inside are not grouped
        // automatically.
        final Composite outer = new Composite(parent, style | SWT.NO_RADIO_GROUP);
        outer.setLayout(new FillLayout());
        return outer;
    }

    @NotNull
    static Composite createBelowLine(@NotNull Composite parent) {
        final Composite outer = WidgetFactory.createCompositeWithOutline(parent);
        // One column with no margins and no spacing, so the line and the inner composite touch and
        // reach the edges.
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        outer.setLayout(layout);
        // Created first so that it is the top row; callers add the inner composite after this
        // returns.
        final Label line = new Label(outer, SWT.SEPARATOR | SWT.HORIZONTAL);
        // Fills the width but not the height, so the line stays thin.
        line.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return outer;
    }
}
