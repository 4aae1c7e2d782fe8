/*
 * Timer callback for a ThrottledTask. It does nothing once scheduled has been cleared by cancel or
 * by a run, and postpones by one more interval when a rerun is pending. Otherwise it runs the
 * pending work.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

class ThrottledTaskTrigger implements Runnable {
	final ThrottledTask task;

	ThrottledTaskTrigger(ThrottledTask throttledTask) {
		task = throttledTask;
	}

	@Override
	public void run() {
		synchronized (this) {
			if (!task.scheduled) {
				return;
			}
			task.scheduled = false;
			if (task.rerunPending) {
				task.rerunPending = false;
				synchronized (task) {
					task.scheduled = true;
					SwtThreads.runAfter(task.intervalMillis, task.trigger);
				}
				return;
			}
		}
		// outside of synchronized block: task.runPending() acquires its own lock
		task.runPending();
	}
}
