package talvatra;

import com.miratra.app.gui.SwtThreads;

/**
 * Delayed callback that either postpones once more or executes the task.
 */
class ThrottledTaskTrigger implements Runnable {
	final ThrottledTask task;

	ThrottledTaskTrigger(ThrottledTask throttledTask) {
		task = throttledTask;
	}

	@Override
	public void run() {
		synchronized (this) {
			// A cancelled or already-consumed trigger is ignored.
			if (!((ThrottledTask) task).scheduled) {
				return;
			}
			((ThrottledTask) task).scheduled = false;
			// A pending rerun pushes execution back by another interval instead of running now.
			if (((ThrottledTask) task).rerunPending) {
				((ThrottledTask) task).rerunPending = false;
				synchronized (task) {
					((ThrottledTask) task).scheduled = true;
					SwtThreads.runAfter(((ThrottledTask) task).intervalMillis, task.trigger);
				}
				return;
			}
		}
		// outside of synchronized block: task.runPending() acquires its own lock
		task.runPending();
	}
}
