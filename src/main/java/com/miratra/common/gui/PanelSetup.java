/*
 * Creates the two nested FillLayout composites of a docked panel in its constructor and exposes
 * them; the factory methods differ only in the inner composite's style, with directories and files
 * both getting SWT.BORDER.
 */
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The composites of a docked panel: the content is what the dock shows, the parent, filling it, is where the panel
 * puts its widget. Panels of a directory tree or a file table get a border around it.
 */
public final class PanelSetup {
    @NotNull
    private final Composite content;
    @NotNull
    private final Composite parent;

    private PanelSetup(@NotNull Composite dockParent, int parentStyle) {
        content = new Composite(dockParent, SWT.NONE);
        content.setLayout(new FillLayout());
        // The inner composite carries the style, so a border is drawn inside the content the dock
        // shows, and FillLayout on both makes the panel's single widget fill the whole area.
        parent = new Composite(content, parentStyle);
        parent.setLayout(new FillLayout());
    }

    @NotNull
    public static PanelSetup create(@NotNull Composite dockParent) {
        return new PanelSetup(dockParent, SWT.NONE);
    }

    @NotNull
    public static PanelSetup createDirectories(@NotNull Composite dockParent) {
        return new PanelSetup(dockParent, SWT.BORDER);
    }

    @NotNull
    public static PanelSetup createFiles(@NotNull Composite dockParent) {
        return new PanelSetup(dockParent, SWT.BORDER);
    }

    @NotNull
    public Composite getContent() {
        return content;
    }

    @NotNull
    public Composite getParent() {
        return parent;
    }
}
