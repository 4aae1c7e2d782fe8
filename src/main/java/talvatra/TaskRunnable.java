/*
 * Runnable that builds an EdtRunnable from the context for a request and listener, then signals
 * completion whether or not that succeeded. Only after that is a non-null result handed to the
 * dispatcher. An AbortException just leaves nothing to dispatch, and any other exception
 * propagates after completion is signalled.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class TaskRunnable implements Runnable {

	private final ActionFactory context;
	private final CommandRequest task;
	private final ProgressListener2 listener;
	private final EdtDispatchable handler;

	public TaskRunnable(@NotNull ActionFactory context,
						@NotNull CommandRequest task,
						@NotNull ProgressListener2 listener,
						@NotNull EdtDispatchable handler) {
		this.context = context;
		this.task = task;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void run() {
		EdtRunnable runnable = null;
		try {
			runnable = context.create(task, listener);
		} catch (AbortException ignored) {
		} finally {
			listener.onCompleted();
		}

		if (runnable != null)
			handler.dispatch(runnable);
	}
}
