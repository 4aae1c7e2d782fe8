/*
 * SWT widget timer that calls the owner's resetImage on each tick, but only while the owner's busy
 * flag is set.
 */
package talvatra;

import com.miratra.app.gui.SwtTimer;
import org.eclipse.swt.widgets.Widget;

class BusyIndicatorTimer extends SwtTimer {
	final AnimatedBusyIndicator owner;

	BusyIndicatorTimer(AnimatedBusyIndicator busyIndicator2, int delayMillis, boolean repeat, Widget widget) {
		super(delayMillis, repeat, widget);
		owner = busyIndicator2;
	}

	@Override
	protected void onTimer() {
		if (owner.busy) {
			owner.resetImage();
		}
	}
}
