/*
 * An action that, when run, asks the perspective dock it was built with to reset its current
 * perspective; the dock does all the work.
 */
package com.miratra.app.gui;

import talvatra.Action2;

/**
 * Gives the dock's current perspective its default layout again.
 */
class ResetPerspectiveAction extends Action2
{
    final PerspectiveDock owner;

    ResetPerspectiveAction( PerspectiveDock owner )
    {
        this.owner = owner;
    }

    @Override
    protected void execute()
    {
        owner.resetCurrent();
    }
}
