/*
 * Keeps an ordered list of cache owners and turns them into snapshot sets that a
 * TransactionRefresher runs. Refreshes start from callers through refreshAll and refreshChanged,
 * from the repeating throttle through refreshPending, and from conflict-index changes through
 * collectMatching in TargetListener; all of them end in runTransaction, which drops empty
 * snapshots and hands the rest to the executor. The refreshable list is shared state guarded by
 * this object's monitor: the public methods are synchronized, and the listener and throttle
 * classes lock the manager themselves before calling the package-private ones.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RefreshManager {
    /**
     * Read once when the class loads; when true, runTransaction only logs and no transaction
     * reaches the executor.
     */
    private static final boolean transactionsDisabled = Settings.getBoolean("transactions.disabled", false);
    public static final Logger2 LOG = Loggers.getLogger("talvatra.transaction.refresh");
    final TransactionRefresher executor;
    private final List refreshables = new ArrayList();
    private final TransactionProgressTracker progressTracker = new TransactionProgressTracker(this);
    /**
     * Repeating task that calls refreshPending while the executor is idle; its period comes from
     * the settings delay.
     */
    private final RepeatingTask throttle;
    private final RefreshMonitor monitor;
    private final RefreshSettings2 settings;
    private final SvnProvider provider;

    public RefreshManager(RepositoryLogCache svnCache, RefreshSettings2 settings, SvnProvider provider, PathMatcher conflictIndex, RefreshMonitor monitor) {
        this.settings = settings;
        this.provider = provider;
        this.executor = new TransactionRefresher(svnCache, this, this.progressTracker, provider);
        this.throttle = new ThrottledRefresh(this, true);
        // Must run after throttle is assigned, because adjustThrottle sets the period on it.
        this.adjustThrottle(settings.getRefreshDelaySecs());
        settings.addListener(new SettingsListener(this));
        // Changes on the conflict index start load-only refreshes for owners whose roots relate to
        // the changed layout.
        conflictIndex.addListener(new TargetListener(this));
        this.monitor = monitor;
    }

    /**
     * Returns a copy taken under the lock, so later adds and removes don't show up in the caller's
     * list.
     */
    synchronized List getRefreshables() {
        return new ArrayList(this.refreshables);
    }

    /**
     * With front true the owner goes to index 0, otherwise to the end; an owner already present is
     * added a second time. Each add schedules the throttle again, which restarts periodic
     * refreshes after removeRefreshable cancelled them.
     */
    public synchronized void addRefreshable(CacheOwner refreshable, boolean front) {
        this.refreshables.add(front ? 0 : this.refreshables.size(), refreshable);
        this.throttle.schedule();
        this.progressTracker.notifyStatus(refreshable);
    }

    /**
     * Removes the first matching entry; once none remain, the throttle is cancelled so no periodic
     * refresh runs on an empty list.
     */
    public synchronized void removeRefreshable(CacheOwner refreshable) {
        this.refreshables.remove(refreshable);
        if (this.refreshables.isEmpty()) {
            this.throttle.cancel();
        }

    }

    /**
     * Owners with no cache keys are updated at once with two empty maps and take no further part;
     * the keys of all others are pooled into one set. The requester becomes the excepted owner in
     * refreshChanged, so it must not be null.
     */
    public synchronized void refreshAll(CacheOwner requester, RefreshType refreshType, boolean manually) {
        Set filters = new HashSet();
        Iterator it = this.refreshables.iterator();

        while (it.hasNext()) {
            CacheOwner refreshable = (CacheOwner) it.next();
            Set filters2 = refreshable.getCacheKeys();
            if (filters2.isEmpty()) {
                refreshable.update(new HashMap(), new HashMap());
            } else {
                filters.addAll(filters2);
            }
        }

        this.refreshChanged(requester, filters, refreshType, manually);
    }

    public synchronized void refreshChanged(CacheOwner except, @NotNull Set filters, RefreshType type, boolean manually) {
        // Both arguments are checked even though only filters carries the annotation, so a null
        // requester from refreshAll fails here too.
        if (except == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (filters == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Refreshing selectively: " + filters);
            }

            // Filter keys are reduced to their repository roots; the set keeps each root once when
            // several keys share it.
            Set urls = new HashSet();
            Iterator it = filters.iterator();

            while (it.hasNext()) {
                LocationSettingsKey key = (LocationSettingsKey) it.next();
                RepoUrl root = key.getLocation().getLocation();
                urls.add(root);
            }

            List includes = new ArrayList();
            Set affected = new HashSet();

            // For each owner, keep just the keys whose root contains, or is contained in, one of
            // the filter roots; one match is enough, hence the break.
            for (Iterator it2 = this.refreshables.iterator(); it2.hasNext(); ) {
                CacheOwner refreshable = (CacheOwner) it2.next();
                Set filters2 = new HashSet();
                Iterator it3 = refreshable.getCacheKeys().iterator();

                while (it3.hasNext()) {
                    LocationSettingsKey key2 = (LocationSettingsKey) it3.next();
                    RepoUrl root2 = key2.getLocation().getLocation();
                    Iterator it4 = urls.iterator();

                    while (it4.hasNext()) {
                        RepoUrl root3 = (RepoUrl) it4.next();
                        if (root3.contains(root2) || root2.contains(root3)) {
                            filters2.add(key2);
                            break;
                        }
                    }
                }

                if (filters2.isEmpty()) {
                    // An owner with no matching key is skipped, except that a manual refresh still
                    // lists the excepted owner, with an empty key set.
                    if (!manually || refreshable != except) {
                        continue;
                    }
                }

                SnapshotSet snapshot = new SnapshotSet(refreshable, filters2);
                includes.add(snapshot);
                // Only the excepted owner's pairs go into the reload list that the progress
                // tracker and executor receive.
                if (refreshable == except) {
                    affected.addAll(snapshot.getPairs());
                }
            }

            if (LOG.isDebugEnabled()) {
                Iterator it3 = includes.iterator();

                while (it3.hasNext()) {
                    SnapshotSet snapshot = (SnapshotSet) it3.next();
                    LOG.debug(" ... " + snapshot.getPairs());
                }
            }

            this.runTransaction(includes, type, new ArrayList(affected));
        }
    }

    public RefreshMonitor getMonitor() {
        return this.monitor;
    }

    /**
     * The provider the refreshes open their Subversion sessions through; the transactions view
     * opens its sessions through it too.
     */
    public SvnProvider getStatus() {
        return this.provider;
    }

    /**
     * Not synchronized itself; ThrottledRefresh holds the manager lock while calling it. Each
     * owner's pending filters, when not empty, become one snapshot, and the run is AUTO with
     * nothing to reload.
     */
    final void refreshPending() {
        List snapshots = new ArrayList();
        Iterator it = this.refreshables.iterator();

        while (it.hasNext()) {
            CacheOwner refreshable = (CacheOwner) it.next();
            Set filters = refreshable.getFilters();
            if (!filters.isEmpty()) {
                SnapshotSet snapshot = new SnapshotSet(refreshable, filters);
                snapshots.add(snapshot);
            }
        }

        this.runTransaction(snapshots, RefreshType.AUTO, Collections.emptyList());
    }

    /**
     * Works on a copy, so the caller's list is left as it was. Snapshots without pairs are removed
     * first; if none remain, nothing runs and the assertion expects reload to be empty as well,
     * since reload is built from the pairs of a snapshot that would have been kept.
     */
    void runTransaction(List snapshots, RefreshType type, List reload) {
        List snapshots2 = new ArrayList(snapshots);
        Iterator it = snapshots2.iterator();

        while (it.hasNext()) {
            SnapshotSet snapshot = (SnapshotSet) it.next();
            if (snapshot.getPairs().isEmpty()) {
                it.remove();
            }
        }

        if (snapshots2.isEmpty()) {
            Log2.assertTrue(reload.isEmpty());
        } else {
            if (transactionsDisabled) {
                LOG.info("Transactions are disabled.");
            } else {
                // The tracker learns about the reload list before the executor starts. A load-only
                // monitor overrides whatever type the caller asked for, and the type and the
                // master-password flag travel together in one FlaggedValue.
                this.progressTracker.onUpdated(reload);
                if (this.monitor.isLoadOnly()) {
                    type = RefreshType.LOAD_ONLY;
                }

                boolean masterPassword = this.settings.isAskForMasterPassword();
                this.executor.refresh(snapshots2, new FlaggedValue(type, masterPassword), reload);
            }
        }
    }

    /**
     * Used by TargetListener under the manager lock: one snapshot per owner, holding only the keys
     * whose root contains, or lies within, the layout's root. Unlike refreshChanged, owners left
     * with no keys still get a snapshot here; runTransaction then drops those that have no pairs.
     */
    List collectMatching(TagBranchLayout structure) {
        List snapshotSets = new ArrayList();
        Iterator it = this.refreshables.iterator();

        while (it.hasNext()) {
            CacheOwner refreshable = (CacheOwner) it.next();
            // Copied so that removing through the iterator leaves the owner's own key set
            // untouched.
            Set filters = new HashSet(refreshable.getCacheKeys());
            Iterator it2 = filters.iterator();

            while (it2.hasNext()) {
                LocationSettingsKey key = (LocationSettingsKey) it2.next();
                RepoUrl root = key.getLocation().getLocation();
                if (!root.contains(structure.getRoot()) && !structure.getRoot().contains(root)) {
                    it2.remove();
                }
            }

            SnapshotSet snapshotSet = new SnapshotSet(refreshable, filters);
            snapshotSets.add(snapshotSet);
        }

        return snapshotSets;
    }

    /**
     * Seconds become milliseconds with a floor of one second: 300 gives 300000, while 0 or a
     * negative delay gives 1000.
     */
    void adjustThrottle(int seconds) {
        this.throttle.setPeriod(Math.max(1000, seconds * 1000));
    }
}
