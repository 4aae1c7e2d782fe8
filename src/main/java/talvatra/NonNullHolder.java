/*
 * The value is kept in a volatile field, so a value set on one thread is seen by a later read on
 * another. A get followed by a set is not atomic.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Mutable holder for a single value that is never null, used to pass a result out of a callback
 * or another thread. It starts with the given value.
 */
public final class NonNullHolder<T> {

    @NotNull
    private volatile T value;

    public NonNullHolder(@NotNull T value) {
        this.value = value;
    }

    @NotNull
    public T getValue() {
        return value;
    }

    public void setValue(@NotNull T value) {
        this.value = value;
    }
}
