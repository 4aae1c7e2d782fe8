/*
 * Keeps a one-to-one mapping by pairing a key-to-value HashMap with a value-to-key HashMap, and
 * every mutating method updates both together. Lookups by key read the forward map, while
 * containsValue and getKeyForValue read the reverse map. The key, value and entry views are
 * read-only wrappers, so changes can only go through put, remove, removeValue, putAll and clear,
 * which keeps the two maps in step.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public class BiMap implements Map {
    private final Map forward = new HashMap();
    private final Map reverse = new HashMap();

    public int size() {
        return this.forward.size();
    }

    public boolean isEmpty() {
        return this.forward.isEmpty();
    }

    public boolean containsKey(Object key) {
        return this.forward.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return this.reverse.containsKey(value);
    }

    public Object get(Object key) {
        return this.forward.get(key);
    }

    /**
     * Drops both the key's old value and the value's old key before inserting, so neither side
     * keeps a stale pairing. Example: with a→1 and b→2, put(a, 2) removes reverse entry 1 and
     * forward entry b, leaves only a→2 and 2→a, and returns 1.
     */
    public Object put(@NotNull Object key, @NotNull Object value) {
        Object oldValue = this.forward.get(key);
        Object oldKey = this.reverse.get(value);
        this.reverse.remove(oldValue);
        this.forward.remove(oldKey);
        this.reverse.put(value, key);
        return this.forward.put(key, value);
    }

    public Object remove(@NotNull Object key) {
        Object value = this.forward.get(key);
        Object removed = this.reverse.remove(value);
        // Checks that the reverse entry just removed pointed back to this key; removeValue makes
        // the mirrored check from the value side.
        Log2.assertTrue(!this.forward.containsKey(key) || key.equals(removed));
        removed = this.forward.remove(key);
        Log2.assertTrue(value == null || !this.reverse.containsKey(value) || value.equals(removed));
        return removed;
    }

    /**
     * Each entry goes through put, so a later key that shares a value with an earlier one
     * displaces it.
     */
    public void putAll(Map map) {
        Iterator iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            Object key = iterator.next();
            this.put(key, map.get(key));
        }

    }

    public void clear() {
        this.forward.clear();
        this.reverse.clear();
    }

    public Set keySet() {
        return Collections.unmodifiableSet(this.forward.keySet());
    }

    public Collection values() {
        return Collections.unmodifiableCollection(this.forward.values());
    }

    public Set entrySet() {
        return Collections.unmodifiableSet(this.forward.entrySet());
    }

    public boolean equals(Object other) {
        return this.forward.equals(other);
    }

    public int hashCode() {
        return this.forward.hashCode();
    }

    public String toString() {
        return this.forward.toString() + " --- " + this.reverse.toString();
    }

    public Object removeValue(@NotNull Object value) {
        Object key = this.reverse.get(value);
        Object removed = this.forward.remove(key);
        Log2.assertTrue(!this.reverse.containsKey(value) || value.equals(removed));
        removed = this.reverse.remove(value);
        Log2.assertTrue(key == null || !this.forward.containsKey(key) || key.equals(removed));
        return removed;
    }

    public Object getKeyForValue(Object value) {
        return this.reverse.get(value);
    }
}
