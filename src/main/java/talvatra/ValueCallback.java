/*
 * Single-method callback through which a producer hands over a non-null value.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Receives a value once it is available, e.g. a chosen file or a loaded result.
 */
public interface ValueCallback<T> {
	void consume(@NotNull T value);
}
