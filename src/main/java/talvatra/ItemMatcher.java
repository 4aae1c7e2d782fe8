/*
 * Per-entry test that may style the trigger when it matches.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

interface ItemMatcher
{
	boolean matches (@NotNull final ActionBuilder trigger, @NotNull final RevisionEntry entry);
}
