/*
 * Remote-state column that shows and sorts entries by their ContentChange2. Its title also serves
 * as the key for toggling the column's visibility.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RemoteStateColumn extends AbstractMergeInfoRenderer {
	private static final String columnTitle = ColumnLabels.remoteState();

	public static void setColumnVisible(boolean b, @NotNull RepositoryModel model) {
		// The title identifies the column in the model's column settings, so it must stay the same
		// string that is passed to the constructor.
		model.getColumnSettings().setVisible(columnTitle, b);
	}

	public RemoteStateColumn() {
		super(columnTitle);
	}

	public int compareRemoteStates(@NotNull StatusEntry2 entry1, @NotNull StatusEntry2 entry2, boolean ascending) {
		return Comparators.applyDirection(Comparators.compare(entry1.getContentChange(), entry2.getContentChange()), ascending);
	}

	public String remoteStateText(@NotNull StatusEntry2 entry) {
		ContentChange2 remoteEntry = entry.getContentChange();
		// An entry with no content change gets null as its cell text.
		return remoteEntry != null ? remoteEntry.getName() : null;
	}

	@Override
	public String getText(@NotNull Object element) {
		return remoteStateText((StatusEntry2) element);
	}

	@Override
	public int compare(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
		return compareRemoteStates((StatusEntry2) element1, (StatusEntry2) element2, ascending);
	}
}
