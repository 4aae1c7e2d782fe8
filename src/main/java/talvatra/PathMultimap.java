/*
 * Backs each key with its own LinkedHashSet inside a LinkedHashMap. The set is created on the
 * first put and removed when remove empties it, so no empty set is ever stored and isEmpty means
 * there are no values at all. Read methods wrap the live set in an unmodifiable view, or return a
 * shared empty set for unknown keys, and several methods are plain aliases. Instances come only
 * from the factories, and nothing is locked.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Maps each key to a set of values, keeping keys and values in the order they were first added.
 * A key whose last value is removed is dropped. The sets handed out cannot be changed but follow
 * later changes of their key.
 */
public final class PathMultimap<K, V> {

    private final Map<K, Set<V>> map = new LinkedHashMap<K, Set<V>>();

    private PathMultimap() {
    }

    @NotNull
    public static <K, V> PathMultimap<K, V> create() {
        return new PathMultimap<K, V>();
    }

    @NotNull
    public static <K, V> PathMultimap<K, V> createEmpty() {
        return create();
    }

    /**
     * Adds the value under the key; false when it was already there.
     */
    public boolean put(K key, V value) {
        Set<V> values = map.get(key);
        if (values == null) {
            values = new LinkedHashSet<V>();
            map.put(key, values);
        }
        // Set.add reports whether the value was new. Putting the same value twice returns true and
        // then false, and the value keeps its first position.
        return values.add(value);
    }

    /**
     * Adds every value under the key; false when all were already there.
     */
    public boolean put(K key, @NotNull Collection<? extends V> values) {
        boolean changed = false;
        for (V value : values) {
            // The |= operator does not short-circuit, so every value is still added after the
            // first change.
            changed |= put(key, value);
        }
        return changed;
    }

    /**
     * The values of the key; empty for an unknown key.
     */
    @NotNull
    public Set<V> get(K key) {
        Set<V> values = map.get(key);
        // For an unknown key the empty set is a separate object, so it will not show values added
        // to the key later.
        return values == null ? Collections.<V>emptySet() : Collections.unmodifiableSet(values);
    }

    @NotNull
    public Set<V> valuesFor(K key) {
        return get(key);
    }

    @NotNull
    public Set<V> getChildren(K key) {
        return get(key);
    }

    @NotNull
    public Set<V> getDescendants(K key) {
        return get(key);
    }

    /**
     * Removes one value of the key; false when it was not there.
     */
    public boolean remove(K key, V value) {
        Set<V> values = map.get(key);
        if (values == null || !values.remove(value)) {
            return false;
        }
        if (values.isEmpty()) {
            // Keeps the rule that stored sets are never empty.
            map.remove(key);
        }
        return true;
    }

    /**
     * Removes the key with all its values and returns them.
     */
    @NotNull
    public Set<V> removeAll(K key) {
        // The returned view wraps the detached set, so it no longer changes with the multimap.
        Set<V> values = map.remove(key);
        return values == null ? Collections.<V>emptySet() : Collections.unmodifiableSet(values);
    }

    @NotNull
    public Set<V> remove(K key) {
        return removeAll(key);
    }

    @NotNull
    public Set<K> keys() {
        // A key whose last value is removed also disappears from this view.
        return Collections.unmodifiableSet(map.keySet());
    }

    @NotNull
    public Set<K> keySet() {
        return keys();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * One pair per key, sorted by key, of the key and the list of its values sorted by value.
     */
    @NotNull
    public static List sortedEntries(@NotNull PathMultimap multimap, @NotNull Comparator keyComparator, @NotNull Comparator valueComparator) {
        // Reads the private map of the given instance directly. The keys are copied before
        // sorting, so the map's own order is left untouched.
        List keys = new ArrayList(multimap.map.keySet());
        Collections.sort(keys, keyComparator);
        List result = new ArrayList(keys.size());
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            Object key = i.next();
            // Each value set is copied into a list and sorted. For example, values {b, a} under
            // key k give k paired with [a, b].
            List values = new ArrayList((Collection) multimap.map.get(key));
            Collections.sort(values, valueComparator);
            // Each key and its sorted value list are packed into an AuthnResult.
            result.add(new AuthnResult(key, values));
        }
        return result;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
