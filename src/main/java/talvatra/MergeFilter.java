/*
 * Selection filter for merge nodes that accepts only nodes reporting themselves visible.
 */
package talvatra;

class MergeFilter extends ChangeSelection<MergeNode> {
	final MergeDialog owner;

	MergeFilter(final MergeDialog owner) {
		this.owner = owner;
	}

	@Override
	protected boolean accepts(final MergeNode node) {
		return node.isVisible();
	}
}
