package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * One refresh request on the refresher's main queue: sorts the pairs of every snapshot set by the
 * log cache of their location and schedules one refresh per cache. Pairs already shown as
 * reloading that have no cache are reported finished at once.
 */
final class TransactionRefreshTask implements Runnable {
    @NotNull
    private final List snapshots;
    @NotNull
    private final Collection reloading;
    @NotNull
    private final RepositoryLogCache cache;
    @NotNull
    private final RefreshListener7 listener;
    @NotNull
    private final TransactionRefresher refresher;
    @NotNull
    private final FlaggedValue refreshType;

    /**
     * The history provider and the update flag are the refresher's; its scheduled refreshes use
     * them.
     */
    TransactionRefreshTask(@NotNull List snapshots, @NotNull Collection reloading, @NotNull RepositoryLogCache cache,
                           @NotNull RefreshListener7 listener, @NotNull SvnProvider history,
                           @NotNull TransactionRefresher refresher, @NotNull FlaggedValue refreshType,
                           @NotNull SyncFlag refreshState) {
        this.snapshots = snapshots;
        this.reloading = reloading;
        this.cache = cache;
        this.listener = listener;
        this.refresher = refresher;
        this.refreshType = refreshType;
    }

    @SneakyThrows
    @Override
    public void run() {
        // Pair to its snapshot set, which the refresh task needs to find the pair's owner.
        Map snapshotByPair = new HashMap();
        Map pairsByCache = new LinkedHashMap();
        List uncached = new ArrayList();

        for (Iterator it = snapshots.iterator(); it.hasNext(); ) {
            SnapshotSet snapshot = (SnapshotSet) it.next();
            for (Iterator it2 = snapshot.getPairs().iterator(); it2.hasNext(); ) {
                ScopePair pair = (ScopePair) it2.next();
                snapshotByPair.put(pair, snapshot);

                // Only existing caches are used; no connection is given, so none is created here.
                SvnLogCache logCache = cache.fetchLog(pair.getKey().getLocation(), null, null, null, false, false, false).getCache();
                if (logCache == null) {
                    uncached.add(pair);
                    continue;
                }
                List pairs = (List) pairsByCache.get(logCache);
                if (pairs == null) {
                    pairs = new ArrayList();
                    pairsByCache.put(logCache, pairs);
                }
                pairs.add(pair);
            }
        }

        if (TransactionRefresher.LOG.isDebugEnabled()) {
            TransactionRefresher.LOG.debug("Refreshing " + pairsByCache.size() + " cache(s), " + uncached.size() + " location(s) without cache (" + refreshType.getValue() + ")");
        }

        for (Iterator it = pairsByCache.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            refresher.scheduleRefresh((SvnLogCache) entry.getKey(), (List) entry.getValue(), snapshotByPair, refreshType);
        }

        List finished = new ArrayList(uncached);
        finished.retainAll(reloading);
        if (!finished.isEmpty()) {
            listener.onError(finished, null);
        }
    }
}
