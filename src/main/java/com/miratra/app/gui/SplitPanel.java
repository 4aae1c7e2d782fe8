/*
 * Adapts the dock panel base for split layouts. Subclasses give their default layout through
 * createLayout, which the base reaches through the final createDefaultLayout; restoreLayout and
 * saveLayout forward to the base's restore and store.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import talvatra.LayoutSpec;

/**
 * Docked panels side by side in one layout that the user may rearrange; the layout is kept in
 * the split panel settings between sessions and falls back to the subclass's layout.
 */
public abstract class SplitPanel extends DockPanel {

    /**
     * The layout used when none is stored or the stored one does not fit the panels.
     */
    @NotNull
    protected abstract LayoutSpec createLayout();

    protected SplitPanel(@NotNull Composite parent, @NotNull SplitPanelSettings settings) {
        super(parent, settings);
    }

    @Override
    @NotNull
    protected final LayoutSpec createDefaultLayout() {
        return createLayout();
    }

    @NotNull
    public final Composite getComposite() {
        // The cast relies on the dock panel's control being a composite.
        return (Composite) getControl();
    }

    /**
     * Panels are added before this, see {@link #addPanel}.
     */
    public final void restoreLayout() {
        restore();
    }

    public final void saveLayout() {
        store();
    }
}
