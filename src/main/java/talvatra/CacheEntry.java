/*
 * Immutable pair of a stored value and its millisecond timestamp, which TimedCache checks for
 * expiry.
 */
package talvatra;

final class CacheEntry {
  private final long timestamp;
  private final Object value;

  public CacheEntry(long timestamp, Object value) {
    this.timestamp = timestamp;
    this.value = value;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public Object getValue() {
    return value;
  }
}
