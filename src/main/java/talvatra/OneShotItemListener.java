/*
 * SWT listener that, on its first event, unregisters itself from the tool bar for that event type
 * and then disposes its tool item.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

class OneShotItemListener implements Listener {

	final ToolItem item;
	final StretchingToolBar owner;

	OneShotItemListener( StretchingToolBar owner, ToolItem item ) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void handleEvent( Event e ) {
		owner.toolBar.removeListener( e.type, this );
		owner.disposeItem( item );
	}
}
