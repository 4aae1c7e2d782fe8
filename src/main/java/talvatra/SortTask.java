/*
 * An action whose perform step asks the owner to copy its selection.
 */
package talvatra;

class SortTask extends Action2 {
	final RevisionTable owner;

	SortTask(RevisionTable owner) {
		this.owner = owner;
	}

	@Override
	protected void perform() {
		owner.copySelection();
	}
}
