/*
 * Accumulates named values in a mutable map and caches the Property it builds. Any change that
 * actually alters the map drops the cache, so build copies only when needed. setFrom seeds both
 * the map and the cache from an existing Property, and setAll resets the builder to a fixed set of
 * entry attributes.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the named values of a status entry and makes a {@link Property} of them. A null value
 * removes the name. Building twice without a change in between gives the same instance.
 */
public final class PropertyBuilder {
    private final Map<String, Object> values = new HashMap<>();
    @Nullable
    private Property built;

    public PropertyBuilder() {
    }

    @Nullable
    public Object getProperty(@NotNull String name) {
        return values.get(name);
    }

    public void put(@NotNull String name, @Nullable Object value) {
        // remove and put both return the previous value, which is compared with the new one;
        // putting an equal value, or removing a name that is absent (null against null), keeps the
        // cached build.
        final Object old = value == null ? values.remove(name) : values.put(name, value);
        if (!java.util.Objects.equals(old, value)) {
            built = null;
        }
    }

    public void set(@NotNull String name, @Nullable Object value) {
        put(name, value);
    }

    public void setProperty(@NotNull String name, @Nullable Object value) {
        put(name, value);
    }

    public void clear() {
        // Clearing a map that is already empty keeps the cached build.
        if (!values.isEmpty()) {
            values.clear();
            built = null;
        }
    }

    /**
     * Drops every value, then sets the tree conflict, the inherited properties, the move source and
     * the copy source (url and revision); nulls stay unset.
     */
    public void setAll(@Nullable TreeConflict treeConflict, @Nullable ItemPropsMap inherited, @Nullable LocalRoot moveSource,
                       @Nullable RepoUrl copyFromUrl, @Nullable Long copyFromRevision) {
        // Clearing first drops names left over from earlier puts; each null argument then removes
        // nothing.
        clear();
        put("tree-conflict", treeConflict);
        put("inherited-properties", inherited);
        put("move-source", moveSource);
        put("svn:entry:copyfrom-url", copyFromUrl);
        put("svn:entry:copyfrom-rev", copyFromRevision);
    }

    /** Replaces the values by those of the source; a null source clears them. */
    void setFrom(@Nullable Property source) {
        values.clear();
        if (source != null) {
            values.putAll(source.getValues());
        }
        // The source itself becomes the cached result because the map now holds exactly its
        // values; with a null source the next build returns EMPTY.
        built = source;
    }

    @NotNull
    public Property build() {
        if (built == null) {
            // An empty map yields the shared EMPTY; otherwise Property copies the map, so later
            // puts do not reach this result.
            built = values.isEmpty() ? Property.EMPTY : new Property(values);
        }
        return built;
    }
}
