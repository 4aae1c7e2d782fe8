/*
 * Holds a frozen copy of a name-to-value map for a status entry, with lookup by name, a Long-typed
 * read and value-based equality. PropertyBuilder fills and builds instances, and copyProperties
 * hands one back to a builder so it can be edited and rebuilt.
 */
package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable set of named values of a status entry (Subversion properties and derived values such
 * as the file size or the tree conflict). Made by {@link PropertyBuilder}.
 */
public final class Property {
    /**
     * Shared instance for an empty map; PropertyBuilder returns it instead of making a new empty
     * Property.
     */
    static final Property EMPTY = new Property(Collections.emptyMap());

    @NotNull
    private final Map<String, Object> values;

    Property(@NotNull Map<String, Object> values) {
        // The map is copied first, so later changes to the builder's map cannot alter this
        // instance, and is then wrapped read-only.
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }

    /** Null for a missing value. */
    @Nullable
    public Object get(@NotNull String name) {
        return values.get(name);
    }

    @Nullable
    public Object getProperty(@NotNull String name) {
        return get(name);
    }

    /** Null for a missing value or one that is not a Long. */
    @Nullable
    public Long getLong(@NotNull String name) {
        final Object value = get(name);
        // For example, an Integer 5 stored under the name yields null, not 5.
        return value instanceof Long ? (Long) value : null;
    }

    @NotNull
    Map<String, Object> getValues() {
        return values;
    }

    /**
     * Loads the builder with the values of the source, replacing what it held; a null source
     * clears the builder. Building without further changes gives the source back.
     */
    public static void copyProperties(@Nullable Property source, @NotNull PropertyBuilder target) {
        target.setFrom(source);
    }

    public static void copyInto(@Nullable Property source, @NotNull PropertyBuilder target) {
        copyProperties(source, target);
    }

    public static boolean equalProperties(@Nullable Property a, @Nullable Property b) {
        // Identity covers two nulls and the same instance; a single null is unequal to anything
        // else.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.values.equals(b.values);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Property && equalProperties(this, (Property) o);
    }

    @Override
    public int hashCode() {
        // Hashes the same map that equals compares, so equal instances hash alike.
        return Objects.hashCode(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
