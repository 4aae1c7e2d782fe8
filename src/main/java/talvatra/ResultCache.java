/*
 * Looks up a PathRevision for a log item in a given map under the instance lock. A null map yields
 * null for every item.
 */
package talvatra;

import java.util.Map;

public final class ResultCache {
  public ResultCache(Map entries) {
    this.entries = entries;
  }

  public synchronized PathRevision findValue(LogItem entry) {
    return this.entries == null ? null : (PathRevision)this.entries.get(entry);
  }

  private final Map entries;
}
