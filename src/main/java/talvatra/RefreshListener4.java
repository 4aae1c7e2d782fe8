/*
 * Redraws the transactions panel whenever the component it was attached to through attachListeners
 * changes state.
 */
package talvatra;

class RefreshListener4 implements ChangeListener10 {
	
	final ProjectTransactions transactions;
	
	RefreshListener4(ProjectTransactions transactions) {
		this.transactions = transactions;
	}
	
	@Override
	public void stateChanged() {
		transactions.panel.refresh();		
	}
}
