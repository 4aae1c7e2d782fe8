/*
 * Runs execute() on one daemon Timer shared by all instances, once after period milliseconds or,
 * when repeating, again after each completed run. schedule queues at most one pending TimerRunner.
 * runOnce, called from the timer thread, skips overlapping runs, clears the pending task if it is
 * the one that fired and reschedules repeating tasks. cancel drops the pending run, and a run
 * already executing then does not reschedule.
 */
package talvatra;

import java.util.Timer;
import java.util.TimerTask;

public abstract class RepeatingTask {
	private static final Logger2 log = Loggers.getLogger("q.timer");

	/**
	 * Daemon thread so pending tasks do not keep the JVM alive; every instance's executions share
	 * its single thread and run one after another.
	 */
	private static final Timer timer = new Timer(true);

	private final boolean repeating;

	private TimerTask scheduledTask;

	private long period;
	private boolean running;

	protected abstract void execute();

	protected RepeatingTask(boolean repeating) {
		this.repeating = repeating;
	}

	protected RepeatingTask(long period, boolean repeating) {
		this.repeating = repeating;
		this.period = period;
	}

	public final synchronized void setPeriod(long period) {
		this.period = period;
	}

	public synchronized boolean isScheduled() {
		return scheduledTask != null;
	}

	public final void schedule() {
		scheduleTask();
	}

	public final synchronized void cancel() {
		if (scheduledTask == null) {
			return;
		}

		scheduledTask.cancel();
		scheduledTask = null;
	}

	public final void restart() {
		cancel();
		schedule();
	}

	private synchronized void scheduleTask() {
		// A period of zero means the task is never scheduled.
		if (period == 0) {
			return;
		}

		if (scheduledTask != null) {
			return;
		}

		scheduledTask = new TimerRunner(this);
		try {
			// Timer.schedule throws for a negative delay or a cancelled timer; the task is cleared
			// so a later schedule can try again.
			timer.schedule(scheduledTask, period);
		} catch (Exception e) {
			scheduledTask = null;
			log.error("could not schedule task", e);
		}
	}

	final void runOnce() {
		final TimerTask fired;
		synchronized (this) {
			if (running) {
				return;
			}

			running = true;
			// Remembers which task fired, so a cancel or restart during execute can be detected by
			// comparing afterwards.
			fired = scheduledTask;
		}

		try {
			execute();

			synchronized (this) {
				// If cancel or restart replaced the task meanwhile, the newer schedule is left
				// alone.
				if (scheduledTask == fired) {
					scheduledTask = null;
					if (repeating) {
						scheduleTask();
					}
				}
			}
		} catch (Throwable e) {
			Log2.logException(e);
		} finally {
			// Also clears the fired task when execute threw, so a failing repeating task is not
			// scheduled again.
			synchronized (this) {
				if (scheduledTask == fired) {
					scheduledTask = null;
				}
				running = false;
			}
		}
	}
}
