package talvatra;

/**
 * Action that refreshes the owning table.
 */
class RefreshTask6 extends Action2 {
	final RevisionTable owner;

	RefreshTask6(RevisionTable owner) {
		this.owner = owner;
	}

	@Override
	protected void perform() {
		owner.selectAll();
	}
}
