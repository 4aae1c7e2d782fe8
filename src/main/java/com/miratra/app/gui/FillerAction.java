/*
 * An action whose execute asks the DockManager it was built with to hide the focused control; it
 * keeps no other state.
 */
package com.miratra.app.gui;

import talvatra.Action2;

/**
 * Hides the dock panel that holds the focus.
 */
class FillerAction extends Action2
{
    final DockManager container;

    FillerAction( DockManager container )
    {
        this.container = container;
    }

    @Override
    protected void execute()
    {
        container.hideFocusedControl();
    }
}
