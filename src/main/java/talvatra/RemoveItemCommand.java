/*
 * A command that is active only when the base state check passes and a single selection exists.
 * When run, it asks the host item provider to load an item based on that selected row. The result
 * goes to an InsertConsumer along with the row's list and index.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
final class RemoveItemCommand extends OwnedComponent {
	public RemoveItemCommand(@NotNull TableSelectionModel selection, @NotNull ActionPanel actionsPanel) {
		super(selection, actionsPanel);

		setLabel(DialogMessages.getCopyLabel());

		initialize();
	}

	@Override
	protected boolean isStateActive(@NotNull TableSelectionModel selection) {
		if (!super.isStateActive(selection)) {
			return false;
		}

		return selection.getSingleSelection() != null;
	}

	protected void removeItem(@NotNull TableSelectionModel selection) {
		// isStateActive guarantees a single selection, so null fails here.
		final Object toRemove = Log2.requireNonNull(selection.getSingleSelection());
		final ItemProvider itemProvider = getOwner().getHost();
		final ObservableList list = itemProvider.getItems();
		// The index is taken before loading starts, so the consumer uses the row's position as it
		// was when the command ran.
		final int index = list.indexOf(toRemove);

		itemProvider.loadItem(getOwner(), toRemove,
				new InsertConsumer(this, list, index)
		);
	}

	@Override
	protected void execute(@NotNull Object arg) {
		removeItem((TableSelectionModel) arg);
	}

	@Override
	protected boolean accepts(@NotNull Object object) {
		return isStateActive((TableSelectionModel) object);
	}
}
