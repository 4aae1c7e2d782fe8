/*
 * Declares three refresh callbacks, each of which receives the list of entries concerned, and a
 * cancellation query that running refresh work can poll.
 */
package talvatra;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives refresh events; isCancelled is checked by tasks so they can stop early.
 */
interface TransactionRefreshListener {
	void onUpdated(@NotNull List entries);

	void onProgress(@NotNull List entries, @Nullable Long value, boolean done);

	void onError(@NotNull List entries, @NotNull Throwable error);

	boolean isCancelled();
}
