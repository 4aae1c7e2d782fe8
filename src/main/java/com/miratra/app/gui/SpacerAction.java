/*
 * An action whose execution calls toggleMaximized on the dock manager it was created with; the
 * action holds no state of its own.
 */
package com.miratra.app.gui;

import talvatra.Action2;

/**
 * Maximizes the dock panel that holds the focus, or restores the layout while one is maximized.
 */
class SpacerAction extends Action2
{
    final DockManager container;

    SpacerAction( DockManager container )
    {
        this.container = container;
    }

    @Override
    protected void execute()
    {
        container.toggleMaximized();
    }
}
