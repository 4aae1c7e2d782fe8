package talvatra;

import org.jetbrains.annotations.NotNull;

public final class PathLabelRenderer extends AbstractStatusIcon
{
	public PathLabelRenderer (@NotNull final TransactionStatusModel model, final boolean addOverlay, final int density)
	{
		super(model, addOverlay, density);
	}

	@NotNull
	@Override
	protected String format (@NotNull final RevisionEntry entry)
	{
		// A missing location name is shown as "?".
		final String user = entry.getResource().getName() != null ?
				StringUtils.toDisplayName(entry.getResource().getName())
				:
				"?";

		// Adds ":" and the path without its first character, e.g. "/trunk" gives "bravo:trunk"; a
		// root or null path adds nothing.
		final String suffix = entry.getPath2() != null && !entry.getPath2().isRoot() ?
				":" + entry.getPath2().getPathString().substring(1)
				:
				"";

		return user + suffix;
	}
}
