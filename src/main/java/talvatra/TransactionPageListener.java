/*
 * OK handler for the transaction settings page; on confirm it asks the owner's transactions for a
 * manual refresh, passing true.
 */
package talvatra;

class TransactionPageListener
	extends OkCancelHandler {

	final TransactionPageTask owner;

	TransactionPageListener(TransactionPageTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void onAffirm() {
		owner.transactions.refresh(RefreshType.MANUAL, true);
	}

}
