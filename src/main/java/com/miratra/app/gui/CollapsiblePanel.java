/*
 * Joins a CollapsibleTree header to a PopupPlacer: every expansion change the tree reports calls
 * adjustSize on the placer, which grows or shrinks the owning dialog's shell and writes the extra
 * height to the dialog's size state. setContent must come before the first toggle, because the
 * placer reads the content's shell.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import talvatra.BaseDialog;

/**
 * <p>A collapsible structure that will shrink or expand the dialog upon activation.</p>
 */
public class CollapsiblePanel extends CollapsibleTree {
    final PopupLayer popup;

    public CollapsiblePanel(@NotNull String text, @NotNull Composite parent, @NotNull BaseDialog ownerDialog) {
        super(text, parent);

        SizeStore sizeStore = ownerDialog.getSizeState();
        popup = new PopupPlacer(this, sizeStore);
    }

    @Override
    protected final void onExpandedChanged(boolean expanded) {
        popup.adjustSize(expanded);
    }

    public void setContent(@NotNull Control content) {
        popup.setContent(content);
    }

    final boolean isPanelExpanded() {
        return isExpanded();
    }
}
