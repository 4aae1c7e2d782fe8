/*
 * Keeps one value per key in a TreeMap and returns the value under the smallest key; with
 * PriorityKey keys, that is the highest priority.
 */
package talvatra;

import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

/**
 * Values by key, where the key order is the priority: the value under the smallest key comes
 * first. A null or empty value removes its key.
 */
final class PriorityValueMap {
  private final TreeMap<Comparable, Object> values = new TreeMap<Comparable, Object>();

  public void put(Comparable key, @Nullable Object value) {
    // Only the empty String counts as empty; any other object is stored even if its text is empty.
    if (value == null || "".equals(value)) {
      values.remove(key);
    } else {
      values.put(key, value);
    }
  }

  /**
   * The value with the highest priority; null when there is none.
   */
  @Nullable
  public Object getFirstValue() {
    // firstEntry is the smallest key by the keys' own compareTo.
    return values.isEmpty() ? null : values.firstEntry().getValue();
  }
}
