/*
 * A callback for a layout lookup, split into a found path and a not-found path, so consume never
 * receives null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the tag/branch layout found for a URL, or onNone when there is none.
 */
public interface LayoutConsumer {
    /**
     * The value is the {@link TagBranchLayout} found.
     */
    void consume(@NotNull Object value);

    void onNone();
}
