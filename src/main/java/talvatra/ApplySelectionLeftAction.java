/*
 * Change action whose menu label is owner.labels.caption when labels is set, else a fixed text,
 * and which maps items to the left node of their ResolvedConflict.
 */
package talvatra;

class ApplySelectionLeftAction extends ApplyChangeAction {
	final AreaPanel owner;

	ApplySelectionLeftAction(AreaPanel owner, boolean reverse, BasePane leftDocument, BasePane rightDocument, String label) {
		super(reverse, leftDocument, rightDocument, label);
		this.owner = owner;
	}

	protected LineNode toLeftSide(LineNode node) {
		return ((ResolvedConflict) node).getLeft();
	}

	@Override
	protected String getMenuLabel() {
		return owner.labels != null ? owner.labels.caption : "Apply Selection to Left";
	}

	@Override
	protected ContainedItem getRightLine(ContainedItem item) {
		return toLeftSide((LineNode) item);
	}
}
