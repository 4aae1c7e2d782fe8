/*
 * Line-level apply action for ChunkActionBase that routes changes through the owner's change
 * queue. Its label comes from owner.actionLabels, falling back to a fixed text when that is null.
 * mirror maps a line to the partner of its LinkedPosition.
 */
package talvatra;

class ApplyLineToLeftOperation extends ChunkActionBase
{
	final SettingsState owner;

	ApplyLineToLeftOperation(SettingsState owner, boolean allowEdit, BasePane leftSide, BasePane rightSide, String label)
	{
		super(allowEdit, leftSide, rightSide, label);
		this.owner = owner;
	}

	@Override
	protected ChangeQueue getChangeQueue()
	{
		return owner.changeQueue;
	}

	@Override
	protected String getLabel()
	{
		return owner.actionLabels != null ? owner.actionLabels.getApplyLineLabel() : "Apply Line to Left";
	}

	protected LinkedPosition getLineOf(LinkedPosition di)
	{
		return di.getPartner();
	}

	@Override
	protected ContainedItem mirror(ContainedItem cz)
	{
		// The cast requires the item to be a LinkedPosition; any other ContainedItem throws
		// ClassCastException.
		return getLineOf((LinkedPosition) cz);
	}
}
