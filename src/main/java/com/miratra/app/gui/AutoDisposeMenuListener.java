/*
 * Disposes a popup menu once it is hidden, handing the disposal to DisposeMenuTask on the
 * display's event queue.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

class AutoDisposeMenuListener implements Listener
{
    final Menu menu;

    AutoDisposeMenuListener(final Menu menu)
    {
        this.menu = menu;
    }

    @Override
    public void handleEvent(final Event event)
    {
        // asyncExec runs the task later on the UI thread, after the current hide event has been
        // handled, not inside it.
        event.display.asyncExec(new DisposeMenuTask(this));
    }
}
