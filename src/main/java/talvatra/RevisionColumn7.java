/*
 * Feeds each entry's getRevision value to AbstractLongColumn for right-aligned display and
 * sorting.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionColumn7 extends AbstractLongColumn {
	public RevisionColumn7() {
		super(ColumnLabels.revision());
	}

	@Override
	protected Long getLongValue(@NotNull StatusEntry2 entry) {
		return entry.getRevision();
	}
}
