/*
 * Matches entries whose status in the model is UNKNOWN, and on a match styles the trigger as
 * unknown as a side effect.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

final class AddedItemMatcher implements ItemMatcher
{
	final TransactionStatusModel context;

	AddedItemMatcher (final TransactionStatusModel context)
	{
		this.context = context;
	}

	@Override
	public boolean matches (@NotNull final ActionBuilder trigger, @NotNull final RevisionEntry entry)
	{
		if (context.getStatus(entry) == WorkingCopyStatus.UNKNOWN)
		{
			trigger.applyStyle(EntryStyles.UNKNOWN);
			return true;
		}

		return false;
	}
}
