/*
 * Runs the most recently scheduled runnable: at once on the SWT thread when the delay is zero,
 * otherwise later through a throttled task.
 */
package talvatra;

import com.miratra.app.gui.DisposeCheck;
import com.miratra.app.gui.SwtThreads;

public final class DeferredRunner {
	private final ThrottledTask task;
	private final int delayMillis;
	private final DisposeCheck disposeCheck;
	Runnable pendingRunnable;

	public DeferredRunner(int delayMillis, DisposeCheck disposeCheck) {
		this.delayMillis = delayMillis;
		this.disposeCheck = disposeCheck;
		task = new DeferredRunnerTimer(this, delayMillis, true, disposeCheck);
	}

	/**
	 * Each call replaces the pending runnable, so several calls within one delay run only the last
	 * one.
	 */
	public void schedule(Runnable runnable) {
		synchronized (this) {
			pendingRunnable = runnable;
		}
		if (delayMillis == 0) {
			SwtThreads.runSync(() -> {
				runnable.run();
			}, disposeCheck);
		} else {
			task.request();
		}
	}
}
