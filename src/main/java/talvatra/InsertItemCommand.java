/*
 * A command that asks the host item provider to load an item, then inserts the result at a
 * position taken from the current selection.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
final class InsertItemCommand extends OwnedComponent {
	public InsertItemCommand(@NotNull TableSelectionModel selection, @NotNull ActionPanel actionsPanel) {
		super(selection, actionsPanel);

		setLabel(DialogMessages.getAddLabel());

		initialize();
	}

	protected void insertItem(@NotNull TableSelectionModel selection) {
		final ItemProvider itemProvider = getOwner().getHost();
		final int index = indexFor(selection, itemProvider);

		itemProvider.loadItem(getOwner(), null,
				new InsertItemConsumer(this, itemProvider, index)
		);
	}

	private int indexFor(@NotNull TableSelectionModel selection, @NotNull ItemProvider itemProvider) {
		int index = selection.getSelectedIndex();

		// A selected index outside 0..size-1 makes the item append at the end. For example, with 3
		// items an index of 5 or a negative index becomes 3.
		if (!Ranges.isInRangeLong(0, index, itemProvider.getItems().size() - 1)) {
			index = itemProvider.getItems().size();
		}

		return index;
	}

	@Override
	protected void execute(@NotNull Object arg) {
		insertItem((TableSelectionModel) arg);
	}
}
