/*
 * Drives the progress shown on the system task bar item of a shell's top-level window. forShell
 * finds the item and stores one instance in its data, so all shells of that window share it.
 * update maps the paused flag and the progress value onto the item.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;

public final class TaskBarProgress {

	private final TaskItem taskItem;
	private int progress;
	private boolean paused;

	public static TaskBarProgress forShell(final Shell shell) {
		if (shell == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final TaskBar systemTaskBar = SwtThreads.getSystemTaskBar();
		// Returns null when there is no system task bar or the window has no item, so callers must
		// check.
		if (systemTaskBar == null) {
			return null;
		}
		// walk up to the top-level shell
		Shell shell2;
		Shell parent;
		for (shell2 = shell; (parent = (Shell)shell2.getParent()) != null; shell2 = parent) {}
		final TaskItem item = systemTaskBar.getItem(shell2);
		if (item == null) {
			return null;
		}
		// Returning the stored instance keeps the paused state shared across callers.
		final Object data = item.getData("shellStatusBarIcon");
		if (data != null) {
			return (TaskBarProgress)data;
		}
		final TaskBarProgress taskBarProgress = new TaskBarProgress(item);
		item.setData("shellStatusBarIcon", taskBarProgress);
		return taskBarProgress;
	}

	private TaskBarProgress(final TaskItem taskItem) {
		if (taskItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.taskItem = taskItem;
	}

	public void setPaused(final boolean paused) {
		if (paused == this.paused) {
			return;
		}
		this.paused = paused;
		this.update();
	}

	private void update() {
		if (this.taskItem.isDisposed()) {
			return;
		}
		// When paused, the bar is full in state 4. A progress of -1 sets state 2 without a value.
		// Any other value is set with state 0 when above zero, and -1 otherwise.
		if (this.paused) {
			this.taskItem.setProgress(100);
			this.taskItem.setProgressState(4);
		}
		else if (this.progress == -1) {
			this.taskItem.setProgressState(2);
		}
		else {
			this.taskItem.setProgress(this.progress);
			this.taskItem.setProgressState((this.progress > 0) ? 0 : -1);
		}
	}
}
