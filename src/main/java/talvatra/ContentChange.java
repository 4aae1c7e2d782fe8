/*
 * Four shared instances act as an enum: classify compares a record's original bytes with its
 * current ones and returns one of them, so callers compare results with ==.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * How a property row's current value differs from its original one.
 */
public final class ContentChange {
    public static final ContentChange added = new ContentChange("Added");
    public static final ContentChange removed = new ContentChange("Removed");
    public static final ContentChange modified = new ContentChange("Modified");
    public static final ContentChange unchanged = new ContentChange("Unchanged");

    @NotNull
    private final String name;

    private ContentChange(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public static ContentChange classify(@NotNull ContentRecord record) {
        final byte[] original = record.getContent2();
        final byte[] current = record.getContent();
        // Example: original null and current {1} gives added, both null gives unchanged, and
        // original {1} with current null gives removed.
        if (original == null) {
            return current == null ? unchanged : added;
        }
        if (current == null) {
            return removed;
        }
        // The byte contents decide, so two separate but equal arrays count as unchanged.
        return Comparators.areEqual(original, current) ? unchanged : modified;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
