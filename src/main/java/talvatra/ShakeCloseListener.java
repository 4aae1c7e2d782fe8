/*
 * Close listener on the dialog shell that stops the shake effect's timer when the shell gets a
 * close event.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShakeCloseListener implements Listener {
    final ShakeEffect shaker;
	ShakeCloseListener( final ShakeEffect effect ) {
		this.shaker = effect;
	}
	@Override
	public void handleEvent( final Event event ) {
		shaker.timer.stop();
	}
}
