/*
 * ApplyChangeAction variant whose queue is the owner's changeQueue and whose label comes from
 * owner.actionLabels or a fixed fallback. The target line of each source line is its
 * LinkedPosition partner.
 */
package talvatra;

class ApplySelectionToLeftOperation extends ApplyChangeAction
{
	final SettingsState owner;

	ApplySelectionToLeftOperation(SettingsState owner, boolean allowEdit, BasePane leftSide, BasePane rightSide, String label)
	{
		super(allowEdit, leftSide, rightSide, label);
		this.owner = owner;
	}

	@Override
	protected ChangeQueue getSide()
	{
		return owner.changeQueue;
	}

	@Override
	protected String getMenuLabel()
	{
		return owner.actionLabels != null ? owner.actionLabels.getApplySelectionLabel() : "Apply Selection to Left";
	}

	protected LinkedPosition getLineOf(LinkedPosition di)
	{
		return di.getPartner();
	}

	@Override
	protected ContainedItem getRightLine(ContainedItem cz)
	{
		// The cast requires the item to be a LinkedPosition; anything else throws
		// ClassCastException.
		return getLineOf((LinkedPosition) cz);
	}
}
