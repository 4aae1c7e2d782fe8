/*
 * Starts out holding null and keeps one value in a volatile field, so a set on one thread is seen
 * by later reads on others.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Mutable holder for a single value, used to pass a result out of a callback or another thread.
 */
public final class ObjectHolder2<T> {

	@Nullable
	private volatile T value;

	public ObjectHolder2() {
	}

	@Nullable
	public T getValue() {
		return value;
	}

	public void setValue(@Nullable T value) {
		this.value = value;
	}
}
