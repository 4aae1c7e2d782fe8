/*
 * Runs its task only when the event is a plain left double-click, and ignores every other event it
 * receives.
 */
package talvatra;

import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class KeyDispatchListener implements Listener {
	final RevisionTable owner;
	final Action2 task;

	KeyDispatchListener(RevisionTable owner, Action2 task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void handleEvent(Event e) {
		if (SwtUtils.isPlainLeftDoubleClick(e)) {
			task.execute();
		}
	}
}
