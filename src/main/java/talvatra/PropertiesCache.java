/*
 * Process-wide single-slot cache holding one list of entries for one RepositoryTarget plus a
 * completion flag. Every method is synchronized on the one instance, so a store replaces key, list
 * and flag together.
 */
package talvatra;

import java.util.List;
import java.util.Objects;

final class PropertiesCache {
  private static final PropertiesCache instance = new PropertiesCache();
  private RepositoryTarget cachedRevision;
  private List cachedEntries;
  private boolean cachedComplete;

  public static PropertiesCache getInstance() {
    return instance;
  }

  private PropertiesCache() {
  }

  public synchronized List getEntries(RepositoryTarget entry) {
    if (entry != null && this.cachedRevision != null) {
      // Null means a miss: no key given, nothing stored yet, or a different target; a stored list
      // is never null because store rejects null.
      return Objects.equals(entry, this.cachedRevision) ? this.cachedEntries : null;
    } else {
      return null;
    }
  }

  public synchronized boolean isComplete() {
    // The flag belongs to whichever target was stored last, not to any key the caller checks.
    return this.cachedComplete;
  }

  public synchronized void store(RepositoryTarget entry, List entries, boolean completed) {
    if (entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (entries == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      this.cachedRevision = entry;
      this.cachedEntries = entries;
      this.cachedComplete = completed;
    }
  }
}
