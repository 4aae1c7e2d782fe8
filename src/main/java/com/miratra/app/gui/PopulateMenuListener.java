/*
 * Passes its stored menu to the PopupMenuHandler's show method whenever the event it is registered
 * for fires; PopupMenus registers it for a menu's dispose event.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

class PopulateMenuListener implements Listener
{
    final PopupMenuHandler populator;
    final Menu menu;

    PopulateMenuListener(final PopupMenuHandler populator, final Menu menu)
    {
        this.populator = populator;
        this.menu = menu;
    }

    @Override
    public void handleEvent(final Event event)
    {
        this.populator.show(this.menu);
    }
}
