/*
 * Coalesces repeated requests into runs of doRun on the SWT thread. request marks the task dirty
 * and, if no run is booked, hops to the SWT thread to book the trigger after intervalMillis. The
 * trigger then calls runPending, which runs doRun once for all requests gathered in the meantime.
 * The fields scheduled, rerunPending and dirty are shared with the trigger.
 */
package talvatra;

import com.miratra.app.gui.DisposeCheck;
import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.widgets.Control;

public abstract class ThrottledTask {
	final int intervalMillis;
	private final boolean rerunAllowed;
	private final DisposeCheck disposeCheck;
	final Runnable trigger;
	boolean scheduled;
	boolean rerunPending;
	private boolean dirty;
	private long lastRunMillis;

	protected abstract void doRun();

	/**
	 * A task built this way never counts as disposed.
	 */
	protected ThrottledTask(int intervalMillis, boolean rerunAllowed, boolean unused) {
		this(intervalMillis, rerunAllowed, (DisposeCheck) () -> false);
	}

	protected ThrottledTask(int intervalMillis, boolean rerunAllowed, Control control) {
		this(intervalMillis, rerunAllowed, (DisposeCheck) () -> {
			if (control == null) {
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
			} else {
				return control.isDisposed();
			}
		});
	}

	protected ThrottledTask(int intervalMillis, boolean rerunAllowed, DisposeCheck disposeCheck) {
		if (disposeCheck == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			this.intervalMillis = intervalMillis;
			this.rerunAllowed = rerunAllowed;
			this.disposeCheck = disposeCheck;
			trigger = new ThrottledTaskTrigger(this);
		}
	}

	public final void request() {
		requestWithThrottle(false);
	}

	/**
	 * Example: interval 300 and last run at 1000. An immediate request at 1400 runs at once
	 * through scheduleRun, while one at 1200 is booked like a normal request. While a run is
	 * booked, a further request sets rerunPending when reruns are allowed, and the trigger then
	 * waits one more interval.
	 */
	public final void requestWithThrottle(boolean immediate) {
		int runNow = 0;
		int runAsync = 0;
		synchronized (this) {
			if (immediate && System.currentTimeMillis() > lastRunMillis + intervalMillis) {
				runNow = 1;
			} else {
				dirty = true;
				if (scheduled) {
					rerunPending = rerunAllowed;
				} else {
					runAsync = 1;
					scheduled = true;
				}
			}
		}
		if (runNow != 0) {
			scheduleRun();
		} else if (runAsync != 0) {
			SwtThreads.runAsync(() -> {
				synchronized (this) {
					SwtThreads.runAfter(intervalMillis, trigger);
				}
			});
		}
	}

	/**
	 * Must be called on the SWT thread. Setting dirty makes doRun execute even with no request
	 * waiting, unless the task counts as disposed.
	 */
	public final void runNow() {
		SwtThreads.checkSwtThread();
		synchronized (this) {
			dirty = true;
		}
		runPending();
	}

	public final void scheduleRun() {
		SwtThreads.runSync(() -> {
			runNow();
		}, disposeCheck);
	}

	/**
	 * A booked trigger then returns without running, and dirty stays set.
	 */
	public final void cancel() {
		synchronized (this) {
			scheduled = false;
		}
	}

	final void runPending() {
		SwtThreads.checkSwtThread();
		// dirty is cleared before doRun, so a request made during doRun sets it again and the
		// finally block books another run after intervalMillis.
		if (disposeCheck.isDisposed()) {
			return;
		}
		synchronized (this) {
			if (!dirty) {
				return;
			}
			dirty = false;
			scheduled = false;
		}
		try {
			doRun();
		} finally {
			synchronized (this) {
				lastRunMillis = System.currentTimeMillis();
				if (dirty) {
					scheduled = true;
					SwtThreads.runAfter(intervalMillis, trigger);
				}
			}
		}
	}
}
