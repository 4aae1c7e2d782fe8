/*
 * Keeps, for each repository location, the highest revision number marked as seen, and persists
 * that map as location strings to longs. markSeen raises the stored number from fetched log
 * entries, isSeen compares a revision against it, and the two accept methods write and read the
 * map through the settings codec.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SeenRevisions implements Visitable {

  private static final Logger2 LOG = Loggers.getLogger("talvatra.transactionframe.seen-revisions");

  /**
   * Raw map from RepoUrl to the highest seen revision as a Long; a missing key means no revision
   * at that location counts as seen.
   */
  private final Map/*RepoUrl, Long*/ seen = new HashMap/*<RepoUrl, Long>*/();

  public SeenRevisions() {
  }

  /**
   * Collects the locations of the given resources and logs, at debug level, each stored location
   * not among them.
   */
  public synchronized void refresh(final Set/*<FilteredResource>*/ resources) {
    LOG.debug("Starting refresh");

    final Set/*<RepoUrl>*/ locations = new HashSet/*<RepoUrl>*/();
    for (Iterator it = resources.iterator(); it.hasNext();) {
      final FilteredResource resource = (FilteredResource) it.next();
      locations.add(resource.getLocation());
    }

    for (Iterator it = new ArrayList/*<RepoUrl>*/(seen.keySet()).iterator(); it.hasNext();) {
      final RepoUrl location = (RepoUrl) it.next();
      if (!locations.contains(location)) {
        LOG.debug("Skipping obsolete location '" + location + "'.");
      }
    }
  }

  public synchronized void markSeen(final Map/*<FilteredResource, List<LogEntry3>>*/ results) {
    for (Iterator it = results.keySet().iterator(); it.hasNext();) {
      final FilteredResource resource = (FilteredResource) it.next();
      final RepoUrl location = resource.getLocation();
      // Copied so the sort below does not reorder the caller's list.
      final List/*<LogEntry3>*/ entries = new ArrayList/*<LogEntry3>*/((Collection) results.get(resource));

      LOG.debug("Adding " + entries.size() + " revisions for '" + location + "'.");
      if (entries.isEmpty()) {
        continue;
      }

      // After sorting, element 0 is read as the latest revision, so this comparator's order
      // decides which number is stored.
      Collections.sort(entries, new LogEntryComparator(true));
      final long latestRevision = ((LogEntry3) entries.get(0)).getRevision();
      // The stored value is replaced, and the message logged, only when the revision grew.
      final Long oldRevision = (Long) seen.get(location);
      if (oldRevision == null || latestRevision > oldRevision.longValue()) {
        seen.put(location, new Long(latestRevision));
        LOG.info("Marked revisions up to " + latestRevision + " as seen for " + location);
      }
    }
  }

  /**
   * Example: with 120 stored for a location, revisions 120 and 95 are seen and 121 is not; an
   * unknown location is never seen.
   */
  public synchronized boolean isSeen(final RepoUrl location, final long revision) {
    final Long seenRevision = (Long) seen.get(location);
    return seenRevision != null && seenRevision.longValue() >= revision;
  }

  @Override
  public void accept(final ConfigWriter writer) throws ConfigException {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); // NOI18N
    }

    final Map/*<String, Long>*/ map = new HashMap/*<String, Long>*/();
    for (Iterator it = seen.keySet().iterator(); it.hasNext();) {
      final RepoUrl location = (RepoUrl) it.next();
      // Keys become strings so the codec can store them; accept(ConfigReader) parses them back
      // with SvnPropertyValues.parseValue.
      map.put(SvnPropertyValues.toStringValue(location), seen.get(location));
    }
    SettingsCodec.putLongMap(writer, "map", map); // NON-NLS
  }

  @Override
  public void accept(final ConfigReader reader) throws ConfigException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); // NOI18N
    }

    final Map/*<String, Long>*/ map = new HashMap/*<String, Long>*/();
    // Loaded entries are put on top of what the map already holds; a location present in both gets
    // the loaded value.
    SettingsCodec.getLongMap(reader, "map", map); // NON-NLS
    for (Iterator it = map.keySet().iterator(); it.hasNext();) {
      final String key = (String) it.next();
      final RepoUrl location = SvnPropertyValues.parseValue(key);
      seen.put(location, map.get(key));
    }
  }
}
