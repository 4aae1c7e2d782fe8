/*
 * PopupLayer for a CollapsiblePanel: it counts as open when the panel is expanded. Before each
 * animation, the extraHeight of the panel's popup, which is this object, is written to the size
 * store when there is one.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class PopupPlacer extends PopupLayer {
    final SizeStore sizeStore;
    final CollapsiblePanel owner;

    PopupPlacer(CollapsiblePanel owner, SizeStore sizeStore) {
        this.owner = owner;
        this.sizeStore = sizeStore;
    }

    @Override
    protected boolean isOpen() {
        return owner.isPanelExpanded();
    }

    @Override
    public void animateResize(@NotNull Shell shell, @NotNull Point deltaSize) {
        if (sizeStore != null) {
            sizeStore.setExtraHeight(owner.popup.extraHeight);
        }
        super.animateResize(shell, deltaSize);
    }
}
