package com.miratra.app.gui;

import talvatra.Action2;

/**
 * Stands for an empty space between the panel buttons of a dock; executing it changes nothing.
 */
class SpacerAction extends Action2
{
    final DockManager container;

    SpacerAction( DockManager container )
    {
        this.container = container;
        setEnabled( false );
    }

    @Override
    protected void execute()
    {
    }
}
