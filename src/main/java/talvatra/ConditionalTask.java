/*
 * Action over a TransactionItemProvider that is only created when the provider's repository log
 * fetcher is enabled. It hides itself while disabled, and on run refreshes all project
 * transactions. checkEnabled and performAction cast their argument to TransactionItemProvider and
 * delegate to isApplicable and perform.
 */
package talvatra;

final class ConditionalTask
	extends ActionBase {

	private final ProjectTransactions transactions;

	/**
	 * Returns null, meaning no action, when the licence of the transactions' log context does not
	 * grant the licensed features. Callers must handle that.
	 */
	public static ConditionalTask create(TransactionItemProvider itemProvider, ProjectTransactions transactions) {
		if (itemProvider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		LogOperationContext repositoryContext = itemProvider.getRepositoryContext();
		// The choice rests only on the log fetcher's enabled flag; transactions is not checked
		// here, but the constructor rejects null for it.
		if (!repositoryContext.getLogFetcher().isEnabled()) {
			return null;
		} else {
			return new ConditionalTask(itemProvider, transactions);
		}
	}

	private ConditionalTask(TransactionItemProvider itemProvider, ProjectTransactions transactions) {
		super(itemProvider);
		if (itemProvider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (transactions == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		this.transactions = transactions;

		// Set hidden before updateState so the first state computed already hides a disabled
		// action; updateState runs last, after transactions is assigned.
		setHideWhenDisabled(true);
		updateState();
	}

	protected boolean isApplicable(TransactionItemProvider itemProvider) {
		if (itemProvider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// True only when the provider is idle and has pending changes; e.g. busy with pending
		// changes gives false, idle with none gives false.
		return !itemProvider.isBusy() && itemProvider.hasPendingChanges();
	}

	protected void perform(TransactionItemProvider itemProvider) {
		if (itemProvider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// Recomputes the transactions of the selected revisions into the action's target, the
		// transactions' panel.
		transactions.refreshAll();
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

		return this.isApplicable((TransactionItemProvider) object);
	}
}
