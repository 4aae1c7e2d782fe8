/*
 * Local-state column that turns an entry's node, content and property states into a readable label
 * and a sort order. For sorting, a tree conflict counts as CONFLICTED. Two MODIFIED entries are
 * further ordered by tree state and then by property state.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class LocalStateColumn extends AbstractMergeInfoRenderer {
	public static final String title = ColumnLabels.localState();

	public LocalStateColumn() {
		super(title);
	}

	public int compareLocalStates(@NotNull StatusEntry2 entry1, @NotNull StatusEntry2 entry2, boolean ascending) {
		NodeStatus2 status1 = effectiveState(entry1);
		NodeStatus2 status2 = effectiveState(entry2);

		// The finer ordering applies only when both effective states are MODIFIED. A
		// tree-conflicted MODIFIED entry has already become CONFLICTED and takes the else branch.
		if (status1 == NodeStatus2.MODIFIED && status2 == NodeStatus2.MODIFIED) {
			TreeState state1 = entry1.getTreeState();
			TreeState state2 = entry2.getTreeState();

			int result1 = Comparators.applyDirection(Comparators.compare(state1, state2), ascending);
			if (result1 != 0) {
				return result1;
			}

			PropertyState propertyState1 = entry1.getPropertyState();
			PropertyState propertyState2 = entry2.getPropertyState();

			return Comparators.applyDirection(Comparators.compare(propertyState1, propertyState2), ascending);
		} else {
			return Comparators.applyDirection(Comparators.compare(status1, status2), ascending);
		}
	}

	public String describeLocalState(@NotNull StatusEntry2 entry) {
		NodeStatus2 nodeStatus = entry.getNodeStatus();

		// A MODIFIED entry with unchanged properties falls through to the later checks and ends
		// with the plain status name.
		if (nodeStatus == NodeStatus2.MODIFIED && entry.getPropertyState() != PropertyState.UNCHANGED) {
			if (entry.getTreeState() != TreeState.UNCHANGED) {
				return ColumnLabels.modifiedContentAndPropsText();
			} else {
				return ColumnLabels.modifiedPropsOnlyText();
			}
		}

		TreeConflict descriptor = entry.getTreeConflict();

		if (nodeStatus == NodeStatus2.CONFLICTED) {
			StringBuilder buffer = new StringBuilder();
			// Example: a content conflict plus a property conflict gives the status name directly
			// followed by "(Content, Properties)". With no conflict parts the result is the name
			// followed by "()".
			buffer.append(nodeStatus.getName()).append("(");
			if (entry.getTreeState() == TreeState.CONFLICT) {
				buffer.append("Content").append(", ");
			}
			if (entry.getPropertyState() == PropertyState.CONFLICT) {
				buffer.append("Properties").append(", ");
			}
			if (entry.isTreeConflict()) {
				if (descriptor != null) {
					buffer.append(descriptor.getDescription());
				} else {
					buffer.append("Tree");
				}
			}
			// Every part except the tree description adds a trailing ", ", so one trailing
			// separator is cut before the closing parenthesis.
			if (buffer.toString().endsWith(", ")) {
				buffer.setLength(buffer.length() - 2);
			}
			buffer.append(")");
			return buffer.toString();
		}

		// This is reached only for states that are not CONFLICTED. Here the tree conflict appears
		// as a suffix, with a space before the parenthesis.
		if (entry.isTreeConflict()) {
			if (descriptor != null) {
				return nodeStatus.getName() + " (Tree conflict: " + descriptor.getDescription() + ")";
			}
			return nodeStatus.getName() + " (Tree conflict)";
		}

		return nodeStatus.getName();
	}

	private static NodeStatus2 effectiveState(StatusEntry2 entry) {
		// This override applies to sorting only; describeLocalState still reads getNodeStatus
		// directly.
		if (entry.isTreeConflict()) {
			return NodeStatus2.CONFLICTED;
		} else {
			return entry.getNodeStatus();
		}
	}

	@Override
	public String getText(@NotNull Object element) {
		return describeLocalState((StatusEntry2) element);
	}

	@Override
	public int compare(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
		return compareLocalStates((StatusEntry2) element1, (StatusEntry2) element2, ascending);
	}
}
