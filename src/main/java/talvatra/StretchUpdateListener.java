/*
 * Display settings listener: reapplies the tool bar font, then restretches the items to their new
 * widths.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class StretchUpdateListener implements Listener {

	final StretchingToolBar owner;

	StretchUpdateListener( StretchingToolBar owner ) {
		this.owner = owner;
	}

	@Override
	public void handleEvent( Event e ) {
		owner.updateFont();
		owner.stretchItems();
	}
}
