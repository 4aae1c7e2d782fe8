/*
 * Column that writes each entry's message into the row through a replaceable TextOutput, after
 * styling the row as unknown or unversioned from the model's status.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;

public final class StatusAction extends TransactionColumn
{
	private TextOutput cache = new LineTextFormatter ();

	public StatusAction (@NotNull final TransactionStatusModel model)
	{
		super(model);
	}

	@Override
	public void populate (@NotNull final ObjectNode2 parent, @NotNull final RenderContext context, @NotNull final ActionBuilder trigger)
	{
		final RevisionEntry entry = (RevisionEntry) parent.requireValue();

		// Unknown takes precedence; a versioned entry with any other status gets no style.
		if (model.getStatus(entry) == WorkingCopyStatus.UNKNOWN)
			trigger.applyStyle(EntryStyles.UNKNOWN);
		else
		if (!model.isVersioned(entry))
			trigger.applyStyle(EntryStyles.UNVERSIONED);

		// The forwarder relays the formatter's lines and pairs into this row's trigger.
		cache.writeText(
				entry.getPath(),
				entry.getRawMessage(),
				false,
				new MessageForwarder(this, trigger)
		);
	}

	@Override
	protected String format (@NotNull final RevisionEntry entry)
	{
		// Rows are filled by populate, and calling format throws.
		throw new UnsupportedOperationException ();
	}

	public void setCache (final TextOutput cache)
	{
		this.cache = cache;
	}

	@Override
	public Sprite createRenderer (@NotNull final ObjectNode2 parent, @NotNull final RenderContext context)
	{
		return super.createRenderer(parent, context);
	}
}
