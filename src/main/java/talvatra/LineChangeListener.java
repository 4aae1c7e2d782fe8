/*
 * Aligner callback that forwards each line change to owner.changeApplier with the owner's change
 * queue; the Object overload casts both lines to LinkedPosition first.
 */
package talvatra;

class LineChangeListener implements Aligner
{
	final TextCompareView owner;

	LineChangeListener(TextCompareView owner)
	{
		this.owner = owner;
	}

	public void onLineChanged(LinkedPosition leftLine, LinkedPosition rightLine, boolean select)
	{
		owner.changeApplier.applyChange(leftLine, rightLine, select, owner.changeQueue);
	}

	@Override
	public void onLineChanged(Object leftLine, Object rightLine, boolean select)
	{
		onLineChanged((LinkedPosition) leftLine, (LinkedPosition) rightLine, select);
	}
}
