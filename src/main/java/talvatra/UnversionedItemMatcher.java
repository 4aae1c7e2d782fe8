/*
 * Matches entries the model reports as not versioned and styles the trigger as unversioned;
 * versioned entries leave the trigger unchanged.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

final class UnversionedItemMatcher implements ItemMatcher
{
	final TransactionStatusModel context;

	UnversionedItemMatcher (final TransactionStatusModel context)
	{
		this.context = context;
	}

	@Override
	public boolean matches (@NotNull final ActionBuilder trigger, @NotNull final RevisionEntry entry)
	{
		if (!context.isVersioned(entry))
		{
			trigger.applyStyle(EntryStyles.UNVERSIONED);
			return true;
		}

		return false;
	}
}
