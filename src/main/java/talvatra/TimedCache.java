/*
 * Unsynchronized map whose get treats entries older than ttlMillis as absent. Expired entries stay
 * stored until they are overwritten or cleared.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

final class TimedCache {
  private final Map entries;
  private final long ttlMillis;

  public TimedCache(long ttlMillis) {
    this.ttlMillis = ttlMillis;
    this.entries = new HashMap();
  }

  public Object get(Object key) {
    CacheEntry entry = (CacheEntry) entries.get(key);
    long now = System.currentTimeMillis();
    // Only strictly younger entries count. With a ttl of 1000 and a put at 5000, a get at 5999
    // hits, while a get at 6000 returns null.
    return entry != null && entry.getTimestamp() > now - ttlMillis ? entry.getValue() : null;
  }

  public void put(Object key, Object value) {
    CacheEntry old = new CacheEntry(System.currentTimeMillis(), value);
    entries.put(key, old);
  }

  public void clear() {
    entries.clear();
  }
}
