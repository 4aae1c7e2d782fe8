/*
 * Refreshes the log data of several scope pairs and hands each owning cache its result on the UI
 * thread. run first collects the distinct owners and groups the pairs by resolved URL. It updates
 * the first URL unless authentication was cancelled or the request is load-only. refreshAll then
 * fetches each URL's log into RevisionWindow items, and revisionsByTarget maps each filter to its
 * resolved URL. Owners are updated in one synchronous UI step, and the listener's onError is
 * called last in every case. cancelState is shared with the credentials session made in
 * createContext, and also decides how authentication errors are treated.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Runs one refresh pass for a set of scope pairs: an optional update from the repository, then a
 * log fetch per URL, then hands the results to each owning cache on the UI thread.
 */
final class LogCacheRefreshTask implements Runnable {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.transaction.refresh");
    private final SvnLogCache session;
    /**
     * Scope pairs of this pass, in order; each must have an entry in pathRevisions.
     */
    final List paths;
    /**
     * Maps each scope pair to its snapshot set, which names the cache that owns the pair.
     */
    private final Map pathRevisions;
    @NotNull
    final FlaggedValue options;
    /**
     * Handed to the credentials session in createContext, and read by run and runUpdate to tell a
     * cancelled login from a real error.
     */
    final SyncFlag cancelState;
    private final SvnProvider credentialsProvider;
    private final TransactionRefreshListener progressListener;

    public LogCacheRefreshTask(SvnLogCache session, List paths, Map pathRevisions, @NotNull FlaggedValue options,
                        TransactionRefreshListener progressListener, @NotNull SvnProvider credentialsProvider, SyncFlag cancelState) {
        this.options = options;
        this.progressListener = progressListener;
        this.session = session;
        this.paths = paths;
        this.pathRevisions = pathRevisions;
        this.cancelState = cancelState;
        this.credentialsProvider = credentialsProvider;
    }

    @Override
    public void run() {
        // Collected before the try so that every owner is known even when the update or fetch
        // fails; each pair must have a snapshot in pathRevisions or this throws.
        ArrayList refreshables = collectRefreshables(paths, pathRevisions);
        // runUpdate only returns null, so this becomes non-null only in the catch below.
        SubversionException exception = null;
        try {
            // Once authentication was cancelled, or the request is load-only, only the local log
            // cache is read and no update is run.
            boolean update = !cancelState.isSet() && options.getValue() != RefreshType.LOAD_ONLY;
            // Used only in the debug messages at the start and end of the pass.
            String name = session.getName3();
            LOG.debug("Starting to process " + name + " (update=" + update + ";authCancelled=" + cancelState.isSet() + ")");
            List urls = new ArrayList();
            Map urlToScopePairs = new HashMap();
            
            // Groups pairs by resolved URL; the same URL appears in urls once per pair, so
            // refreshAll visits it again for each duplicate.
            for (Iterator iter = paths.iterator(); iter.hasNext(); ) {
                ScopePair pair = (ScopePair)iter.next();
                RepoUrl location = pair.getKey().getLocation();
                SvnLogCache session = this.session;
                location = session.resolveUrl(location);
                Log2.requireNonNull(location);
                urls.add(location);
                List scopes = (List)urlToScopePairs.get(location);
                if(scopes == null) {
                    scopes = new ArrayList();
                    urlToScopePairs.put(location, scopes);
                }
                scopes.add(pair);
            }

            if(update) {
                // Only the first URL is updated; an empty paths list makes get(0) throw here.
                exception = runUpdate((RepoUrl)urls.get(0), session, refreshables, progressListener, new CacheCancelAdapter(progressListener));
            }
            
            // Owner to (filter to kept revisions), built in one pass over all URLs.
            Map refreshMap = refreshAll(urls, pathRevisions, progressListener, session, urlToScopePairs, paths);
            // Resolves every pair's location again, separately from the grouping above.
            Map resolveMap = revisionsByTarget(paths, session);
            // Owners are updated synchronously on the UI thread; an owner with no fetched results
            // still gets an empty map so it can clear its state.
            SwtThreads.runSync(() -> {
                // Every collected owner is updated, including those whose pairs produced no
                // results.
                for (CacheOwner refreshable : (List<CacheOwner>) refreshables) {
                    Map refreshed = (Map) refreshMap.get(refreshable);
                    refreshable.update(refreshed != null ? refreshed : Collections.emptyMap(), resolveMap);
                }
            });
            LOG.debug("Finished processing " + name + " (update=" + update + ")");
        } catch (SubversionException error) {
            // A cancelled login is logged at info level and does not count as an error, so
            // listeners get a null error.
            if (AuthErrors.isAuthCancelled(error, cancelState)) {
                LOG.info("Authentication cancelled: " + error.getMessage());
            } else {
                LOG.error(error.getMessage(), error);
                exception = error;
            }
        } finally {
            // Always runs, so the tracker clears the in-progress status for these paths even after
            // a failure.
            progressListener.onError(paths, exception);
        }
    }

    /**
     * Returns null both on success and on cancelled authentication; any other Subversion error
     * propagates to run.
     */
    private SubversionException runUpdate(RepoUrl url, SvnLogCache sw, List list, TransactionRefreshListener pc, CancelToken c) throws SubversionException {
        // The adapter gets its context from this task and the owner list; the finally below
        // releases it.
        RepositoryAccessAdapter ok = new RepositoryAccessAdapter(new ContextSupplier(this, list));
        SubversionException uo1;
        try {
            // Progress is reported with true before the update, while refreshTree reports false
            // before its fetch.
            pc.onProgress(paths, null, true);
            try {
                // The callback gets the cancel adapter, so cancellation reaches the update through
                // the listener.
                sw.update(url, ok, new ProgressCallback2(this, pc, c));
                uo1 = null;
            } catch (SubversionException error) {
                if (AuthErrors.isAuthCancelled(error, cancelState)) {
                    LOG.info("Authentication cancelled: " + error.getMessage());
                    // Returning here skips the assignment below, and the value is null as well.
                    return (null);
                } else {
                    throw error;
                }
            }
        } finally {
            // Releases the access adapter even when the update throws.
            ok.release();
        }

        return uo1;
    }

    public SvnLogCache getSession() {
        return this.session;
    }

    @NotNull
    ClientContext2 createContext(DebugLogManager tv, DialogDisplayer r) {
        ClientContext2 cl1 = SvnSession.create(SvnClientConfig.create(), this.credentialsProvider.createSession(this.cancelState, r), tv, null, this.credentialsProvider.getEventBus());
        return cl1;
    }

    /**
     * Fetches the log once for the common root of all pool items, from the latest revision down to
     * 0, feeding each entry to the items' processor.
     */
    private static void refreshTree(SvnLogCache svnCache, List scopePairs, TransactionRefreshListener pc, List paths) throws TalvaTraException {
        RepoUrl commonRoot = findCommonRoot(scopePairs, svnCache);
        // The cached root is both the processor's base and proof that the common root is known to
        // the cache.
        RepoUrl root = svnCache.getCachedRoot(commonRoot);
        Log2.requireNonNull(root);
        Log2.requireNonNull(svnCache.resolveUrl(commonRoot));
        // The processor holds the windows, so each fetched entry lands in their kept results.
        TransactionEntryProcessor processor = new TransactionEntryProcessor(scopePairs, root);
        long latest = svnCache.getLatestRevision();
        // A latest revision of -1 means nothing is available, so no fetch is attempted.
        if (latest == -1) {
            return;
        }

        try {
            pc.onProgress(paths, null, false);
            // Fetches everything from the latest revision down to 0 under the common root; the
            // callback cannot cancel.
            svnCache.fetchRevisions(commonRoot, new String[]{"/"}, latest, 0, true, true, 0, processor, false, new ProgressCallbackNoCancel(pc, paths));
        } catch (RejectedTransactionException ignored) {
        }
    }

    /**
     * A filter that appears in several pairs ends up with the location of the last one.
     */
    private static Map revisionsByTarget(final List list, final SvnLogCache sw) throws TalvaTraException {
        Map result = new HashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            ScopePair revs = (ScopePair) it.next();
            FilteredResource filter = revs.getKey();
            RepoUrl location = filter.getLocation();
            location = sw.resolveUrl(location);
            result.put(filter, location);
        }

        return result;
    }

    /**
     * All windows of one pass share the same refreshDate, so their time limits are measured from
     * one instant.
     */
    private static Map refreshAll(List urls, Map pathRevisions, TransactionRefreshListener pc, SvnLogCache sw, Map urlToScopePairs, List paths) throws TalvaTraException {
        Map result = new HashMap();
        // Taken once, before any fetch, so later URLs do not get a later start.
        long refreshDate = System.currentTimeMillis();

        for (Iterator it = urls.iterator(); it.hasNext();) {
            RepoUrl rootUrl = (RepoUrl) it.next();
            Log2.requireNonNull(sw.resolveUrl(rootUrl));
            // Never null: every URL in urls was also put into urlToScopePairs during grouping.
            List scopes = (List) urlToScopePairs.get(rootUrl);
            List poolItems = new ArrayList();

            for (Iterator it1 = scopes.iterator(); it1.hasNext();) {
                Object scopePair = it1.next();
                RevisionWindow poolItem = new RevisionWindow((ScopePair) scopePair, refreshDate);
                poolItems.add(poolItem);
            }

            // Each URL gets its own fetch; a duplicate URL is fetched again, and its results
            // overwrite the same keys below.
            refreshTree(sw, poolItems, pc, paths);

            // Results are keyed first by owning cache, then by filter, for the per-owner update in
            // run.
            for (Iterator it1 = poolItems.iterator(); it1.hasNext();) {
                RevisionWindow poolItem = (RevisionWindow) it1.next();
                ScopePair scopePair = poolItem.getSettings();
                // collectRefreshables already required a snapshot for every pair, so this is
                // non-null.
                SnapshotSet snapshotSet = (SnapshotSet) pathRevisions.get(scopePair);
                CacheOwner cacheOwner = snapshotSet.getOwner();
                Map owner2FilterMap = (Map) result.get(cacheOwner);
                if (owner2FilterMap == null) {
                    owner2FilterMap = new HashMap();
                    result.put(cacheOwner, owner2FilterMap);
                }

                // Two pairs with the same owner and filter keep only the later window's results.
                owner2FilterMap.put(scopePair.getKey(), poolItem.getKept());
            }
        }

        return result;
    }

    /**
     * The connector set removes owners that appear for several pairs, leaving one update per
     * owner.
     */
    private static ArrayList collectRefreshables(List list, Map map) {
        ConnectorSet owners = new ConnectorSet();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            ScopePair pair = (ScopePair) it.next();
            SnapshotSet snapshot = (SnapshotSet) map.get(pair);
            Log2.requireNonNull(snapshot);
            owners.add(snapshot.getOwner());
        }

        // Copied into a list so the UI-thread loop in run can iterate it.
        return new ArrayList(owners);
    }

    /**
     * Narrows the location to the deepest path shared by all items, e.g. root/a/b and root/a/c
     * give root/a; a location not below its cached root throws.
     */
    private static RepoUrl findCommonRoot(List scopePairs, SvnLogCache sw) throws TalvaTraException {
        // An empty list returns null. The first location is taken as is, without a root check.
        RepoUrl common = null;
        for (Iterator it = scopePairs.iterator(); it.hasNext(); ) {
            RevisionWindow proxySettings = (RevisionWindow) it.next();
            RepoUrl location = proxySettings.getSettings().getKey().getLocation();
            if (common == null) {
                common = location;
            } else {
                RepoUrl commonRoot = sw.getCachedRoot(common);
                RepositoryPath commonPath = common.getRelativePath(commonRoot);
                if (commonPath == null) {
                    throw new TalvaTraException(common + " is not below " + commonRoot);
                }

                RepoUrl locationRoot = sw.getCachedRoot(location);
                RepositoryPath locationPath = location.getRelativePath(locationRoot);
                if (locationPath == null) {
                    throw new TalvaTraException(location + " is not below " + locationRoot);
                }

                // The common prefix uses common's root for the result. For root/a/b, root/a/c and
                // root/d, the second item gives root/a and the third gives root.
                locationPath = FileNameFormatter.commonAncestor(commonPath, locationPath);
                common = commonRoot.append(locationPath);
            }
        }

        return common;
    }
}
