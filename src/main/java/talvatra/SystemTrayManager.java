/*
 * Tracks which watched locations have revisions not yet seen and mirrors that in the tray icon's
 * attention flag and tooltip. The refresh manager calls update with fetched log entries, which
 * fills unseenRevisions; onRevisionsChanged reacts to refresh start and end through
 * RevisionChecker; transaction store events also call updateTray, which builds the text under the
 * lock and applies it on the SWT thread. Instances come from create, which registers the manager
 * with the refresh manager.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SystemTrayManager implements RevisionListener, CacheOwner, RevisionSink {

  private static final Logger2 LOG = Loggers.getLogger("talvatra.transactionframe.system-tray");

  private final TransactionStorage transactions;
  private final PathMatcher host;
  private final TransactionStore events;
  private final IndexedItemSet trayState;

  private final TrayIcon trayIcon;
  private final DialogDisplayer context;
  private final RevisionChecker revisionChecker;

  public static SystemTrayManager create(final TrayIcon trayIcon, final TransactionStorage transactions, final TransactionStore store, final PathMatcher pathMatcher, final RefreshManager refreshManager, final CacheOptions options, final DialogDisplayer displayer) {
    final SystemTrayManager manager = new SystemTrayManager(trayIcon, transactions, store, pathMatcher, options, displayer);
    // Registration follows construction, so the store listener added in the constructor is already
    // in place before refreshes reach this manager.
    refreshManager.addRefreshable(manager, false);
    return manager;
  }

  /**
   * Sets only the base tooltip, version and description, without a manager.
   */
  public static void install(final TrayIcon trayIcon) {
    trayIcon.setTooltip(buildTooltip(null));
  }

  /**
   * Every access holds this object's lock; contains the watched locations with at least one unseen
   * revision.
   */
  private final Set/*<WatchedLocation>*/ unseenRevisions = new HashSet/*<WatchedLocation>*/();


  private SystemTrayManager(final TrayIcon trayIcon, final TransactionStorage transactions, final TransactionStore store, final PathMatcher host, final CacheOptions options, final DialogDisplayer context) {
    this.trayIcon = trayIcon;
    this.context = context;
    this.trayState = new IndexedItemSet(transactions, host, options);
    this.events = store;
    this.transactions = transactions;
    this.host = host;
    this.revisionChecker = new RevisionChecker(trayState);

    // The listener keeps a reference to this manager, so each store event calls updateTray.
    this.events.addListener(new SystemTrayListener(this));
  }

  @Override
  public DialogDisplayer getDialogDisplayer() {
    return context;
  }

  @Override
  public RevisionSink getSettings() {
    return this;
  }

  @Override
  public boolean isCancelRequested() {
    // Refreshes run for this manager are never cancelled from here.
    return false;
  }

  @Override
  public void onRevisionsChanged(final Map/*<LogEntry3, List<ChangedPath>>*/cachedLatest, final Map/*<FilteredResource, List<LogEntry3>>*/fetchedLatest) {
    RevisionChange change = revisionChecker.build(cachedLatest, fetchedLatest);
    // Called from the refresh threads, so the icon is changed on the SWT thread.
    if (change.isBecameActive()) {
      // A refresh started: the tooltip tells so until the tray is rebuilt.
      SwtThreads.runAsync(() -> trayIcon.setTooltip(buildTooltip(change.getTooltip())));
    }
    if (change.isBecameInactive()) {
      // The refresh ended, so the unseen revisions may have changed: the tray is rebuilt.
      SwtThreads.runAsync(() -> updateTray());
    }
  }

  @Override
  public Set getCacheKeys() {
    return trayState.getItems();
  }

  @Override
  public Set/*<Filter>*/getFilters() {
    return trayState.getRemovedItems();
  }

  @Override
  public synchronized void update(final Map/*<FilteredResource, List<LogEntry3>>*/results, final Map/*<LogEntry3, List<ChangedPath>>*/cache) {
    // 1) Remove revisions of old WatchedUrls
    final BiMap locations = new BiMap();
    for (Iterator it = transactions.getLocations().getLocations().iterator(); it.hasNext();) {
      final WatchedLocation location = (WatchedLocation) it.next();
      locations.put(location, location.getRoot());
    }

    // Iterates a copy so entries can be removed from the set inside the loop.
    for (Iterator it = new HashSet/*<WatchedLocation>*/(unseenRevisions).iterator(); it.hasNext();) {
      final WatchedLocation location = (WatchedLocation) it.next();
      if (!locations.containsKey(location)) {
        unseenRevisions.remove(location);
      }
    }

    // 2) Run through WatchedUrls and set / remove them
    for (Iterator it = results.keySet().iterator(); it.hasNext();) {
      final FilteredResource resource = (FilteredResource) it.next();
      final WatchedLocation location = (WatchedLocation) locations.getKeyForValue(resource.getLocation());
      // Results for locations that are no longer watched are ignored.
      if (location == null) {
        continue;
      }
      if (!isSeen(resource, results)) {
        unseenRevisions.add(location);
      }
      else {
        unseenRevisions.remove(location);
      }
    }
  }

  @Override
  public RepoUrl resolve(RepoUrl baseUrl) {
    return null;
  }

  @Override
  public PathMatcher getPathMatcher() {
    return host;
  }

  public synchronized boolean hasUnseen() {
    return unseenRevisions.size() > 0;
  }

  public void updateTray() {
    String name;
    synchronized (this) {
    // Example: unseen locations named B and A give a text starting with New Revisions in, followed
    // by A and B in sorted order; an empty set gives null, which clears the attention flag.
    if (unseenRevisions.isEmpty()) {
      name = null;
    }
    else {
      final List/*<String>*/ names = new ArrayList/*<String>*/();
      for (Iterator it = unseenRevisions.iterator(); it.hasNext();) {
        names.add(((WatchedLocation) it.next()).getName());
      }
      Collections.sort(names);

      final StringBuilder text = new StringBuilder();
      text.append("New Revisions in ");
      StringUtils.appendList(names, text);

      name = text.toString();
    }
    }

    final String tooltip = buildTooltip(name);
    // The icon changes wait on the UI thread; this object's lock is released before then.
    SwtThreads.runSync(() -> {
      LOG.info("update tray icon: " + name);
      trayIcon.setAttention(name != null);
      trayIcon.setTooltip(tooltip);
    });
  }

  /**
   * Walks the location's entries in list order: an entry at or below the stored seen revision
   * makes the whole location seen, otherwise an entry whose first changed path the store does not
   * know makes it unseen. Entries with no changed paths are passed over, and if no entry decides,
   * including for an empty list, the location counts as seen.
   */
  private boolean isSeen(FilteredResource resource, Map results) {
    for (Iterator it = ((List) results.get(resource)).iterator(); it.hasNext();) {
      final LogEntry3 entry = (LogEntry3) it.next();
      if (transactions.getSeenRevisions().isSeen(resource.getLocation(), entry.getRevision())) {
        return true;
      }
      else {
        final List/*<ChangedPath>*/ paths = entry.getChangedPaths();
        if (!paths.isEmpty() && !events.isKnown(((ChangedPath) paths.get(0)).getPath(), entry.getRevision())) {
          LOG.debug("Revision " + entry.getPath() + "@" + entry.getRevision() + " has not yet been seen.");
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Builds name, a dash separator, version and application description; a null name leaves just
   * version and description.
   */
  private static String buildTooltip(String baseName) {
    final AppInfo info = AppInfo.getInstance();

    final StringBuilder text = new StringBuilder();
    if (baseName != null) {
      text.append(baseName);
      text.append(" - ");
    }
    text.append(BuildInfo2.getVersion());
    text.append(' ');
    text.append(info.getDescription());

    return text.toString();
  }
}
