/*
 * Last-changed-revision column: filtering stores the remote status's revision as a property, and
 * AbstractLongColumn then displays and sorts it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class LastRevColumn extends AbstractLongColumn implements ChangeFilter2 {
	public LastRevColumn() {
		super(ColumnLabels.lastRev());
	}

	@NotNull
	@Override
	public ExtraColumn getKind() {
		return ExtraColumn.lastRevision;
	}

	@Override
	public boolean matchesEntry(PropertyBuilder properties, RemoteStatus status) {
		long rev = status.getLastChangedRevision();
		// A revision of -1 is stored as null, so the cell stays empty instead of showing "-1".
		properties.put("svn:entry:committed-rev", rev != -1 ? rev : null);
		return false;
	}

	@Override
	public boolean matchesStatus(PropertyBuilder properties, PropertyEntry2 status) {
		return false;
	}

	@Override
	protected Long getLongValue(@NotNull StatusEntry2 entry) {
		return entry.getProperties().getLong("svn:entry:committed-rev");
	}
}
