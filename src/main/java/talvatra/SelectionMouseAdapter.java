/*
 * Turns a mouse-up on a control into a selection call on the wrapped listener.
 */
package talvatra;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionMouseAdapter extends MouseAdapter {

	final SelectionListener listener;
	final StatusBarBuilder owner;

	SelectionMouseAdapter( StatusBarBuilder FormBuilder, SelectionListener listener ) {
		this.listener = listener;
		owner = FormBuilder;
	}

	@Override
	public void mouseUp( MouseEvent e ) {
		// Any mouse button triggers this, and the listener receives a null event, so it must not
		// read the event.
		listener.widgetSelected( null );
	}
}
