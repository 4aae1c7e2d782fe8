package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Selection filter tied to the ActionPanel that owns it.
 */
abstract class OwnedComponent extends SelectionGuardFilter {
	private final ActionPanel owner;

	protected OwnedComponent(@NotNull SelectionState4 selectionState, @NotNull ActionPanel actionPanel) {
		super(selectionState);
		owner = actionPanel;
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
