/*
 * Routes the tree's SWT events to the owning CollapsibleTree. Key-down, traverse and mouse-up go
 * to its handlers, while Expand and Collapse only schedule a deferred refresh. Any other event
 * type is ignored.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CollapsibleTreeListener implements Listener {
    final CollapsibleTree owner;

    CollapsibleTreeListener(CollapsibleTree owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        if (event.type == SWT.KeyDown) {
            owner.handleKey(event);
        } else if (event.type == SWT.Traverse) {
            owner.handleTraverse(event);
        } else if (event.type == SWT.MouseUp) {
            owner.handleMouseDown(event);
        } else if (event.type == SWT.Expand || event.type == SWT.Collapse) {
            owner.scheduleUpdate();
        }
    }
}
