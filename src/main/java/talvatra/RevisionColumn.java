/*
 * Right-aligned column showing each file's last changed revision and sorting rows by it, casting
 * every row object to FileNode.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RevisionColumn extends AbstractMergeInfoRenderer {

	public RevisionColumn() {
		super(ColumnLabels.lastRev());
	}

	public String getRevisionText(@NotNull FileNode node) {
		return String.valueOf(node.getLastChangedRevision());
	}

	public int compareRevisions(@NotNull FileNode node1, @NotNull FileNode node2, boolean ascending) {
		// The ascending flag is passed on unchanged to NullableLongComparator.
		return NullableLongComparator.compareNullable(node1.getLastChangedRevision(), node2.getLastChangedRevision(), ascending);
	}

	@Override
	public boolean isRightAligned() {
		return true;
	}

	@Override
	public String getText(@NotNull Object o) {
		return getRevisionText((FileNode) o);
	}

	@Override
	public int compare(@NotNull Object o1, @NotNull Object o2, boolean ascending) {
		return compareRevisions((FileNode) o1, (FileNode) o2, ascending);
	}
}
