/*
 * SWT timer that flushes the owner's pending runnable when it fires; the flush does nothing if
 * none is waiting.
 */
package talvatra;

import com.miratra.app.gui.SwtTimer;
import org.eclipse.swt.widgets.Widget;

class RateLimiterTimer extends SwtTimer {
	final RateLimiter owner;

	RateLimiterTimer(RateLimiter rateLimiter, int delayMillis, boolean repeat, Widget widget) {
		super(delayMillis, repeat, widget);
		owner = rateLimiter;
	}

	@Override
	protected void onTimer() {
		owner.flush();
	}
}
