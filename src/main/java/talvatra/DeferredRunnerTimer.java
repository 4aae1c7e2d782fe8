/*
 * Throttled task whose run executes the owner's pending runnable while holding the owner's lock,
 * the same lock schedule uses to replace it.
 */
package talvatra;

import com.miratra.app.gui.DisposeCheck;

class DeferredRunnerTimer extends ThrottledTask {
	final DeferredRunner owner;

	DeferredRunnerTimer(DeferredRunner deferredRunner, int delayMillis, boolean repeat, DisposeCheck disposeCheck) {
		super(delayMillis, repeat, disposeCheck);
		owner = deferredRunner;
	}

	@Override
	protected void doRun() {
		synchronized (owner) {
			owner.pendingRunnable.run();
		}
	}
}
