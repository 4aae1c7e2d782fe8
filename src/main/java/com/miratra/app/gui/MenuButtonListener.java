package com.miratra.app.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Dispose listener that makes the menu go away together with its button.
 */
class MenuButtonListener
    implements Listener
{

    final MenuButton owner;

    MenuButtonListener( MenuButton owner )
    {
        this.owner = owner;
    }

    @Override
    public void handleEvent( Event event )
    {
        owner.disposeMenu();
    }
}
