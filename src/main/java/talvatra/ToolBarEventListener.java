/*
 * Tool bar listener: on resize it restretches the items; on dispose it removes the settings
 * listener from the display, so the display stops calling into a disposed tool bar.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ToolBarEventListener implements Listener {

	final Display display;
	final Listener listener;
	final StretchingToolBar owner;

	ToolBarEventListener( StretchingToolBar owner, Display display, Listener listener ) {
		this.owner = owner;
		this.display = display;
		this.listener = listener;
	}

	@Override
	public void handleEvent( Event e ) {
		if( e.type == SWT.Resize ) {
			owner.stretchItems();
		} else if( e.type == SWT.Dispose ) {
			display.removeListener( SWT.Settings, listener );
		}
	}
}
