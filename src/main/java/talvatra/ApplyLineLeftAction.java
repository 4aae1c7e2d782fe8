/*
 * Chunk action whose label is owner.labels.subtitle when labels is set, else a fixed text, and
 * which mirrors each item to the left node of its ResolvedConflict.
 */
package talvatra;

class ApplyLineLeftAction extends ChunkActionBase {
	final AreaPanel owner;

	ApplyLineLeftAction(AreaPanel owner, boolean reverse, BasePane leftDocument, BasePane rightDocument, String label) {
		super(reverse, leftDocument, rightDocument, label);
		this.owner = owner;
	}

	protected LineNode toLeftSide(LineNode node) {
		return ((ResolvedConflict) node).getLeft();
	}

	@Override
	protected String getLabel() {
		return owner.labels != null ? owner.labels.subtitle : "Apply Line to Left";
	}

	@Override
	protected ContainedItem mirror(ContainedItem item) {
		// Items must be ResolvedConflict nodes; any other LineNode throws ClassCastException.
		return toLeftSide((LineNode) item);
	}
}
