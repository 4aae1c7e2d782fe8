/*
 * Maps keys, in insertion order, to insertion-ordered value sets that are created lazily on the
 * first put. get hands back read-only views, so every change goes through put or clear.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Map from a key to a set of values, in the order they were added. A key without values is
 * absent; looking it up gives an empty set.
 */
public final class MultiValueMap {
    /**
     * A key is present only while it has at least one value, because a set is created only by a
     * put that adds something.
     */
    private final Map map = new LinkedHashMap(); // <Object, Set>

    /**
     * Instances come only from create.
     */
    private MultiValueMap() {
    }

    @NotNull
    public static MultiValueMap create() {
        return new MultiValueMap();
    }

    public void put(@NotNull Object key, Object value) {
        // A value already under the key is kept once, in its first position.
        valuesFor(key).add(value);
    }

    /**
     * Adds each of the values under the key.
     */
    public void put(@NotNull Object key, @NotNull Collection values) {
        // Skipping an empty collection keeps the rule that no key maps to an empty set.
        if (!values.isEmpty()) {
            valuesFor(key).addAll(values);
        }
    }

    /**
     * The values under the key, as a read-only view.
     */
    @NotNull
    public Set get(Object key) {
        final Set values = (Set) map.get(key);
        // A missing key gives the shared immutable empty set, without creating an entry.
        return values != null ? Collections.unmodifiableSet(values) : Collections.emptySet();
    }

    public void clear() {
        map.clear();
    }

    /**
     * Gets or creates the key's set. E.g. put("a", 1) then put("a", 2) reuses the set made by the
     * first call, giving [1, 2].
     */
    private Set valuesFor(Object key) {
        Set values = (Set) map.get(key);
        if (values == null) {
            values = new LinkedHashSet();
            map.put(key, values);
        }
        return values;
    }
}
