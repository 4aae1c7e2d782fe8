/*
 * Column that shows each entry's revision number, taken from its date object, as decimal text,
 * with the inherited status icon and filtering enabled.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionLabelRenderer extends AbstractStatusIcon
{
	public RevisionLabelRenderer (@NotNull final TransactionStatusModel model, final boolean addOverlay, final int density)
	{
		super(model, addOverlay, density);
	}

	@NotNull
	@Override
	protected String format (@NotNull final RevisionEntry entry)
	{
		return String.valueOf(entry.getDate().getRevision());
	}

	@Override
	public boolean isFilterable ()
	{
		return true;
	}
}
