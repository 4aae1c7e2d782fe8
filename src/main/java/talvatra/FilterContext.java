/*
 * apply works on the value that matches found in the item, so it belongs after a true matches for
 * the same item.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A filter that can be applied from a {@link StatusItem}: it tells whether the item offers a value
 * to filter by, and applies the filter for that value.
 */
public interface FilterContext {
    boolean matches(@NotNull StatusItem item);

    void apply(@NotNull StatusItem item);
}
