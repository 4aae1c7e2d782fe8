/*
 * Runs one command on a worker thread: it creates and registers a progress item with a cancel
 * toggle, executes the command through a session built on the client context, records the message
 * and result, runs revision callbacks, releases the pool and unregisters. Afterwards it tells file
 * monitors which paths changed, flushes pending refresh notices, and hands any follow-up runnable
 * to the UI-thread dispatcher.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;

class OperationTask implements Runnable
{
	final RunContext request;
	final ClientContext2 callback;
	final NodeFactory fileProvider;
	final CommandExecutor operation;
	final OperationDialog dialog;

	OperationTask(OperationDialog dialog, RunContext request, ClientContext2 callback, NodeFactory fileProvider, CommandExecutor operation)
	{
		this.dialog = dialog;
		this.request = request;
		this.callback = callback;
		this.fileProvider = fileProvider;
		this.operation = operation;
	}

	@Override
	public void run()
	{
		final ItemRoot progress = dialog.createProgress(request);
		// Kept as the final message when the command aborts.
		String message = "Interrupted";
		boolean success = false;

		final ToggleFlag cancelToggle = ToggleFlag.create(true);
		dialog.registerTask(progress, cancelToggle);
		final ChangeRecorder eventReceiver = new ChangeRecorder();
		List callbacks = new ArrayList();
		// The revision collector records into the dialog's transaction store when callbacks run in
		// finally.
		callbacks.add(new RevisionNotificationCollector(dialog.target));

		final NotifyCollector notifyCollector = new NotifyCollector(dialog.menus, dialog.model.getRefreshSettings(), dialog.eventHandler);

		final Context pool = callback.createPool();
		EdtRunnable edtRunnable = null;
		try
		{
			final CommandSession session = CommandSession.create(fileProvider, callback, eventReceiver, progress, Collections.singletonList(notifyCollector), callbacks);
			edtRunnable = operation.execute(pool, session, eventReceiver, new OperationProgressListener(this, progress), cancelToggle);

			// Only reached without an exception, so the session's message and success go together.
			message = session.getMessage();
			success = true;
		}
		catch (SubversionException e)
		{
			message = ErrorMessages.describeError(e);
			SubversionTask.handleError(e, dialog.eventHandler);
		}
		catch (AbortException e)
		{
			// Do nothing
		}
		finally
		{
			// Non-short-circuit AND: one failed task keeps the batch marked failed, which stops
			// the auto-close countdown.
			dialog.succeeded = dialog.succeeded & success;
			progress.finish(message, success);

			try
			{
				// Callbacks run even after a failure, with the dialog's panel as the request.
				OperationDialog.runCallbacks(callbacks, eventReceiver, pool, dialog.panel);
			}
			catch (SubversionException e)
			{
				OperationDialog.LOG.error(e.getMessage(), e);
			}
			finally
			{
				// Pool released and task unregistered even if a callback throws.
				pool.release();

				dialog.unregisterTask(progress);
			}
		}
		// The project windows showing the changed paths rescan them, as after a command run there.
		for (final Object root : eventReceiver.paths())
		{
			for (final Object scope : eventReceiver.entriesFor((LocalRoot) root))
			{
				FileMonitorController.notifyChange(LocalRoot.withRepoPath((LocalRoot) root, ((PathScope) scope).getPath()).getFile(), ((PathScope) scope).getDepth());
			}
		}
		FileMonitorController.refreshAll();
		// Refreshes the notifications collected during the run.
		notifyCollector.refreshPending();

		if (edtRunnable != null)
		{
			final ShellEdtDispatcher edtDispatcher = new ShellEdtDispatcher(dialog, dialog.eventHandler);
			edtDispatcher.dispatch(edtRunnable);
		}
	}
}
