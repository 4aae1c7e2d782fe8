/*
 * When performed, runs selectAll on the table the action was built for.
 */
package talvatra;

/**
 * Action that selects all rows of the owning table.
 */
class SelectAllRowsAction extends Action2 {
	final RevisionTable owner;

	SelectAllRowsAction(RevisionTable owner) {
		this.owner = owner;
	}

	@Override
	protected void perform() {
		owner.selectAll();
	}
}
