/*
 * Contract for a cache owner: it supplies keys and filters, takes updated entries and values, and
 * exposes dialog display and settings.
 */
package talvatra;

import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public interface CacheOwner {
	@NotNull
	Set getCacheKeys();

	@NotNull
	Set getFilters();

	void update(@NotNull Map entries, @NotNull Map values);

	@NotNull
	DialogDisplayer getDialogDisplayer();

	@NotNull
	RevisionSink getSettings();
}
