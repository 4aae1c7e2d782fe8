/*
 * SWT listener that ignores the event itself and, for every event, passes the stored
 * WindowMenuManager to LocatorConfig.onWindowEvent.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class WindowSwitchListener
    implements Listener
{
    final LocatorConfig windowManager;
    final WindowMenuManager window;

    WindowSwitchListener( WindowMenuManager window, LocatorConfig locatorConfig )
    {
        this.window = window;
        windowManager = locatorConfig;
    }

    @Override
    public void handleEvent( Event event )
    {
        windowManager.onWindowEvent( window );
    }
}
