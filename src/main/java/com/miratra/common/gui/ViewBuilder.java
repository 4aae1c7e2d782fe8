/*
 * Adapts TabBuilder to subclasses that supply a header and content: the two final overrides
 * forward TabBuilder's tool bar and content hooks to createHeader and createContent, and create
 * builds the page through addPage.
 */
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.TabBuilder;

import talvatra.ControlGroupList;

/**
 * A {@link TabBuilder} whose subclass gives the header (such as a tool bar or a filter field) and the content.
 */
public abstract class ViewBuilder extends TabBuilder {
    @NotNull
    protected abstract Control createHeader(@NotNull Composite parent);

    @NotNull
    protected abstract Control createContent(@NotNull Composite parent);

    @Override
    @NotNull
    protected final Control createToolBarControl(@NotNull Composite parent) {
        return createHeader(parent);
    }

    @Override
    @NotNull
    protected final Control createContentControl(@NotNull Composite parent) {
        return createContent(parent);
    }

    /**
     * Builds the view with its title in the parent; the headers of views built with the same group list get the
     * same height.
     */
    @NotNull
    public Composite create(@NotNull String title, @NotNull ControlGroupList headerGroups, @NotNull Composite parent) {
        return addPage(title, headerGroups, parent);
    }
}
