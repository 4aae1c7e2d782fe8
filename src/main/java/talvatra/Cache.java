/*
 * Holds an identity-keyed lookup table that callers fill with put and query with get or lookup,
 * which give the same answer. reset empties the table so the same instance can be reused.
 */
package talvatra;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Maps objects to their counterparts (source node to clone, object to id). Keys are compared by
 * identity, so equal but distinct objects (two external commands with the same command line) each
 * keep their own counterpart.
 */
public final class Cache {
  private final Map map;

  public Cache() {
    this(new IdentityHashMap());
  }

  public Cache(@NotNull Map map) {
    // Copies the given entries into a new identity map, so later changes to the passed map are not
    // seen and its own key equality is replaced by identity.
    this.map = new IdentityHashMap(map);
  }

  public Object get(Object key) {
    // Returns null both for an unknown key and for a key mapped to null.
    return map.get(key);
  }

  /**
   * Same as get: the counterpart of the given object, or null when none is known.
   */
  public Object lookup(Object key) {
    return map.get(key);
  }

  public void put(Object key, Object value) {
    map.put(key, value);
  }

  public Set keySet() {
    return map.keySet();
  }

  /**
   * Forgets all mappings.
   */
  public void reset() {
    map.clear();
  }
}
