package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Selection filter tied to the ActionPanel that owns it.
 */
abstract class OwnedComponent extends SelectionGuardFilter {
	private final ActionPanel owner;
	private final TableSelectionModel selectionState;
	/**
	 * Keeps the enabled state in step with the selection until the action is detached.
	 */
	private final ChangeListener10 stateListener = new ChangeListener10() {
		@Override
		public void onChange() {
			updateState();
		}
	};

	protected OwnedComponent(@NotNull TableSelectionModel selectionState, @NotNull ActionPanel actionPanel) {
		super(selectionState);
		owner = actionPanel;
		this.selectionState = selectionState;
		selectionState.addListener(stateListener);
	}

	/**
	 * Stops following the selection, e.g. once the panel has replaced this action by another.
	 */
	public final void detach() {
		selectionState.removeListener(stateListener);
	}

	@NotNull
	protected final ActionPanel getOwner() {
		return owner;
	}

	@NotNull
	protected final RevisionTable getOwnerModel() {
		RevisionTable model = owner.getForm();
		return model;
	}
}
