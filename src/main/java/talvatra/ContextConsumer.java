/*
 * Callback that is handed an ActionFactory context, which must not be null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface ContextConsumer {
	void accept(@NotNull ActionFactory context);
}
