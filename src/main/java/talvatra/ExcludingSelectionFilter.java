/*
 * An item filter that accepts a value only while the owner's pinned rows do not contain it.
 */
package talvatra;

class ExcludingSelectionFilter extends ItemFilter {
	final RevisionTable owner;

	ExcludingSelectionFilter(RevisionTable owner) {
		this.owner = owner;
	}

	@Override
	protected boolean accepts(Object value) {
		return !owner.pinnedRows.contains(value);
	}
}
