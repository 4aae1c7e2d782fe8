/*
 * Sink for output, either as plain lines or as an optional line paired with a required label.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TextReceiver {
	void acceptLine(@NotNull String line);

	void acceptPair(@Nullable String line, @NotNull String label);
}
