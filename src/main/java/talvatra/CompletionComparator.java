/*
 * Keys are checked and copied when the comparator is built, then applied in order on every
 * compare.
 */
package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders values by a chain of keys. Each key is either a {@link Comparator} or an {@link IFilter};
 * a filter puts the values it matches before those it does not. The first key that tells two
 * values apart decides; values equal under every key compare equal.
 */
public final class CompletionComparator<T> implements Comparator<T> {
    @NotNull
    private final Object[] keys;

    public CompletionComparator(@NotNull Object... keys) {
        for (Object key : keys) {
            // Every key is checked up front, so compare can cast without testing for other types.
            Log2.assertTrue(key instanceof Comparator || key instanceof IFilter);
        }
        // Cloned, so later changes to the caller's array do not alter the order.
        this.keys = keys.clone();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(T o1, T o2) {
        for (Object key : keys) {
            final int result;
            if (key instanceof IFilter) {
                final IFilter<T> filter = (IFilter<T>) key;
                // A match becomes false after negation, and false sorts before true: a match
                // against a non-match gives -1.
                result = Boolean.compare(!filter.matches(o1), !filter.matches(o2));
            } else {
                result = ((Comparator<T>) key).compare(o1, o2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
