/*
 * Runs runnables at most once per interval: a request inside the interval becomes the single
 * pending runnable, replacing any earlier one, and a timer runs it when the interval ends.
 */
package talvatra;

import com.miratra.app.gui.SwtTimer;
import org.eclipse.swt.widgets.Control;

public final class RateLimiter {

	private static final Logger2 log = Loggers.getLogger("q.ui.refresh.rate-limited");

	private final SwtTimer timer;
	private final int intervalMillis;
	private Runnable pending;
	private long lastRunMillis;

	public RateLimiter(int intervalMillis, Control control) {
		if (control == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.intervalMillis = intervalMillis;
		timer = new RateLimiterTimer(this, 0, true, control);
	}

	/**
	 * Runs the task at once, ignoring the interval, and drops any pending runnable.
	 */
	public void submit(Runnable task) {
		runNow(task);
	}

	/**
	 * Example: interval 500, last run at 1000, call at 1200 gives delta 200, so the runnable waits
	 * 300 ms. lastRunMillis starts at 0, so the first call runs at once.
	 */
	public void schedule(Runnable runnable) {
		long now = System.currentTimeMillis();
		long delta = now - lastRunMillis;
		if (delta < intervalMillis) {
			log.debug("Scheduling " + runnable);
			pending = runnable;
			timer.setDelay((int)(intervalMillis - delta));
			timer.start();
			return;
		}
		runNow(runnable);
	}

	public void flush() {
		Runnable runnable = pending;
		if (runnable == null) {
			return;
		}
		log.debug("Flushing pending runnable");
		pending = null;
		runNow(runnable);
	}

	/**
	 * The time is taken after the runnable returns, so the interval counts from the end of the
	 * last run.
	 */
	private void runNow(Runnable runnable) {
		log.debug("Running " + runnable);
		runnable.run();
		pending = null;
		lastRunMillis = System.currentTimeMillis();
	}
}
