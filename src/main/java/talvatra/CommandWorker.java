/*
 * Wraps another ActionFactory. It first asks the delegate for its runnable. Then, only if the
 * picker has a selection, it synchronously submits a locate request for the stored command and
 * arguments on the UI thread, refreshes the status panel and returns the delegate's runnable.
 */
package talvatra;

import java.util.Arrays;

import com.miratra.app.gui.SwtThreads;

class CommandWorker implements ActionFactory {

	final ActionFactory delegate;
	final RepositoryPath command;
	final RepositoryPath[] commandArgs;
	final RepositoryController context;

	CommandWorker(RepositoryController context, ActionFactory delegate, RepositoryPath command, RepositoryPath[] commandArgs) {
		this.context = context;
		this.delegate = delegate;
		this.command = command;
		this.commandArgs = commandArgs;
	}

	@Override
	public EdtRunnable create(CommandRequest request, CancelToken progressCallback) {
		if (request == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (progressCallback == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		// The delegate is called before the selection check, so its create runs even when this
		// method ends up returning null.
		EdtRunnable edtRunnable = delegate.create(request, progressCallback);

		// Without a selection, the delegate's runnable is dropped and null is returned.
		if (context.picker.getSelection() == null) {
			return null;
		}

		final RepositoryPath cmd = command;
		final RepositoryPath[] args = commandArgs;
		SwtThreads.runSyncUnlessDisposed(
				() -> {
					// The root location handed to submitLocate is always null here.
					Long rootLocation = null;
					// Arrays.asList gives a fixed-size view backed by the stored array, not a
					// copy.
					context.picker.submitLocate(cmd, Arrays.asList(args), rootLocation, context.requestQueue);
					context.picker.getStatusPanel().refresh();
				},
				context.picker.getTreeControl()
		);

		return edtRunnable;
	}

}
