/*
 * A Runnable that holds every argument of a compare against base. Each run builds a new
 * CompareWithBaseTask, wraps it in a SimpleOperationCommand for the selection's target and owner,
 * and passes it to the consumer, so two runs submit two commands.
 */
package talvatra;

import java.util.List;

final class CompareLauncher implements Runnable {
	/**
	 * All fields are stored unchanged and passed to the task in the constructor's order, except
	 * consumer, which receives the finished command.
	 */
	final List items;
	final boolean compareProperties;
	final CompareContext compareContext;
	final Runnable onFinish;
	final DialogDisplayer owner;
	final RepositoryContext2 selection;
	final PanelFactory options;
	final LocatorConfig listener;
	final Callbacks viewSettings;
	final ContextConsumer consumer;

	CompareLauncher(final List items, final boolean compareProperties, final CompareContext compareContext, final Runnable onFinish, final DialogDisplayer owner, final RepositoryContext2 selection, final PanelFactory options, final LocatorConfig listener, final Callbacks viewSettings, final ContextConsumer consumer) {
		this.items = items;
		this.compareProperties = compareProperties;
		this.compareContext = compareContext;
		this.onFinish = onFinish;
		this.owner = owner;
		this.selection = selection;
		this.options = options;
		this.listener = listener;
		this.viewSettings = viewSettings;
		this.consumer = consumer;
	}

	@Override
	public void run() {
		SimpleOperationCommand cmd = SimpleOperationCommand.create(new CompareWithBaseTask(this.items, this.compareProperties, this.compareContext, this.onFinish, this.owner, this.selection, this.options, this.listener, this.viewSettings), this.selection.getTarget(), this.owner);
		this.consumer.accept(cmd);
	}
}
