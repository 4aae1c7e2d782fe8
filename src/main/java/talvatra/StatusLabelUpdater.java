/*
 * Throttled task whose every run refreshes its owning StatusLabel from the pending values.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

class StatusLabelUpdater extends ThrottledTask {

	final StatusLabel owner;

	StatusLabelUpdater( StatusLabel owner, int millis, boolean rerun, Control trigger ) {
		super( millis, rerun, trigger );
		this.owner = owner;
	}

	@Override
	public void doRun() {
		owner.refresh();
	}
}
