/*
 * Matches entries the model reports as versioned without styling, which in a matcher chain stops
 * later matchers from styling.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

final class VersionedItemMatcher implements ItemMatcher
{
	final TransactionStatusModel context;

	VersionedItemMatcher (final TransactionStatusModel context)
	{
		this.context = context;
	}

	@Override
	public boolean matches (@NotNull final ActionBuilder trigger, @NotNull final RevisionEntry entry)
	{
		return context.isVersioned(entry);
	}
}
