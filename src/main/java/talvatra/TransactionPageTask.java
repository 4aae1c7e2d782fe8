/*
 * Action that opens the transaction settings page for the current transaction state and, through
 * TransactionPageListener, refreshes the transactions when the page is confirmed. The transactions
 * field is package-visible so that the listener can reach it.
 */
package talvatra;

public final class TransactionPageTask
	extends ActionBase {

	final ProjectTransactions transactions;
	private final ComponentFactory componentFactory;
	private final DialogDisplayer displayer;

	public TransactionPageTask(ProjectTransactions transactions, ComponentFactory componentFactory, DialogDisplayer displayer) {
		super(transactions.getPanel());
		this.transactions = transactions;
		this.componentFactory = componentFactory;
		this.displayer = displayer;
		// Runs after all fields are set, so any enablement check it triggers sees transactions
		// assigned.
		updateState();
	}

	protected boolean isEnabledFor(TransactionItemProvider itemProvider) {
		if (itemProvider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// True only when the provider reports not enabled and a transaction state exists; e.g. an
		// enabled provider always gives false.
		return !itemProvider.isEnabled() && transactions.getTransactionState() != null;
	}

	protected void perform(TransactionItemProvider itemProvider) {
		if (itemProvider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// A new page and listener are built on each run from the current transaction state.
		new TransactionSettingsPage(transactions.getTransactionState(), displayer, componentFactory)
			.show(new TransactionPageListener(this));
	}

	@Override
	protected void performAction(Object object) {
		if (object == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		this.perform((TransactionItemProvider) object);
	}

	@Override
	protected boolean checkEnabled(Object object) {
		if (object == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		return this.isEnabledFor((TransactionItemProvider) object);
	}
}
