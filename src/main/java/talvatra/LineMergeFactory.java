/*
 * Merge handler whose action kind always comes from strategy, whatever line is asked about.
 * resolveAction still casts the item to LinkedPosition, so other item types throw
 * ClassCastException.
 */
package talvatra;

class LineMergeFactory extends MergeActionHandler
{
	final ColorProvider strategy;
	final SettingsState owner;

	LineMergeFactory(SettingsState owner, BasePanel2 lastActiveDetailedPanel, BasePanel2 lastActiveMainPanel, EditorBinding adapter, ColorProvider strategy)
	{
		super(lastActiveDetailedPanel, lastActiveMainPanel, adapter);
		this.owner = owner;
		this.strategy = strategy;
	}

	protected ActionKind createMerge(LinkedPosition line)
	{
		return strategy.getActionKind();
	}

	@Override
	protected ActionKind resolveAction(ContainedItem cz)
	{
		return createMerge((LinkedPosition) cz);
	}
}
