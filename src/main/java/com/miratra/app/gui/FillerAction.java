package com.miratra.app.gui;

import talvatra.Action2;

/**
 * Stands for the space that takes up the remaining width between the panel buttons of a dock;
 * executing it changes nothing.
 */
class FillerAction extends Action2
{
    final DockManager container;

    FillerAction( DockManager container )
    {
        this.container = container;
        setEnabled( false );
    }

    @Override
    protected void execute()
    {
    }
}
