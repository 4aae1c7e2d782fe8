/*
 * Toggle action that flips the owner's root-selection flag. It starts enabled, takes its checked
 * state from the owner, and is selectable only when the selection is not enabled.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RootSelectionToggle extends ActionBase<LogSelection> {
	private final RootSelectionState owner;

	public RootSelectionToggle(RootSelectionState owner, @NotNull LogSelection context) {
		super(context);
		this.owner = owner;
		setEnabled(true);
		setSelected(owner.isRootSelectionAllowed());

		refresh();
	}

	@Override
	protected boolean isSelectable(@NotNull LogSelection selection) {
		return !selection.isEnabled();
	}

	@Override
	protected void toggleSetting(@NotNull LogSelection selection) {
		owner.setRootSelectionAllowed(!owner.isRootSelectionAllowed());
	}
}
