/*
 * Loads the log for a repository target, optionally through the local log cache, and turns the
 * collected entries into an event-thread result through LogRunner. buildLogTask first picks the
 * head revision: the requested one, or the latest from the cache or server. It streams the log
 * from there down to 0 into a LogEntryCollector. If that pass never reached the range, it retries
 * once from the requested revision. selectNode and resolveUrl choose which URL the log covers, and
 * execute forwards the stored arguments to buildLogTask.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public final class LogLoadTask extends SubversionTask {
    private static final Logger2 LOGGER = Loggers.getLogger("talvatra.log.load");
    private final LogOperationContext settings;
    private final boolean refresh;
    private final LogRunner resultFactory;
    private final RepositoryTarget request;
    private final RepoUrl baseNode;
    private final RepoUrl headNode;

    /**
     * Returns the layout root only when it and root are non-null and it is a parent of root; a
     * null layout, or any other case, gives root.
     */
    public static RepoUrl selectNode(RepoUrl root, TagBranchLayout location) {
        if (location == null) {
            return root;
        }
        RepoUrl logPath;
        RepoUrl location_root = location.getRoot();
        if (!(location_root == null || root == null || !location_root.isParentOf(root))) {
            logPath = location_root;
        } else {
            logPath = root;
        }
        return logPath;
    }

    /**
     * The URL whose log covers both URLs: their common ancestor, or root itself when they share
     * none (for example, on different servers).
     */
    public static RepoUrl resolveUrl(@NotNull RepoUrl root, @NotNull RepoUrl other) {
        RepoUrl common = RepoUrl.commonAncestor(root, other);
        return common != null ? common : root;
    }

    /**
     * DISABLED returns an access over null without touching the cache. CACHE_AS_IS fetches with a
     * null context. CACHE_UPDATE also updates the cache for root.
     */
    public static CachedLogAccess updateCache(RepoUrl root, RepoUrl logPath, RepositoryLogCache cache, CacheMode mode, Context context, DialogDisplayer executor, CommandRequest progressFactory, CancelToken interruptable) throws TalvaTraException {
        if (mode == CacheMode.DISABLED) {
            return new CachedLogAccess(null);
        }
        // Progress reporting is optional here; a null progress factory is skipped.
        if (progressFactory != null) {
            progressFactory.setText(CommonTexts.withEllipsis("Updating cache"));
        }
        RepoUrl tmpRoot = root;
        RepoUrl thisRoot = logPath;
        RepositoryLogCache repositoryLogCache = cache;
        CachedLogAccess logAccess = repositoryLogCache.fetchLog(tmpRoot, thisRoot, mode != CacheMode.CACHE_AS_IS ? context : null, executor, false, true, true);
        if (mode == CacheMode.CACHE_UPDATE) {
            logAccess.updateCache(tmpRoot, context, progressFactory, interruptable);
        }
        return logAccess;
    }

    @SneakyThrows
    public static EdtRunnable buildLogTask(RepositoryTarget target, RepoUrl root, RepoUrl logPath, LogOperationContext settings, LogRunner runnableFactory, DialogDisplayer executor, Context context, CommandRequest progressFactory, CancelToken interruptable, boolean ignoreInfiniteRevision) {
        long headRev;
        Long requestedRev;
        // Explicit null checks for the @NotNull contract, numbered by parameter position.
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (logPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Set interruptible before the cache update and log streaming, which can run long.
        interruptable.setInterruptible(true);
        RepositoryLogCache cache = settings.getPreferences();
        CacheMode cacheMode = settings.getDepth();
        CachedLogAccess logAccess = updateCache(target.getUrl(), logPath, cache, cacheMode, context, executor, progressFactory, interruptable);
        RepoUrl rootNode = logAccess.getRootUrl(target.getUrl(), context);
        requestedRev = target.getRevision();
        CopyFrom headEntry;
        // A requested revision is used directly unless ignoreInfiniteRevision is set.
        if (requestedRev != null && !ignoreInfiniteRevision) {
            headRev = requestedRev;
            headEntry = new CopyFrom(target.getUrl(), headRev);
        } else {
            // Here the latest revision becomes the log start, while a requested revision still
            // sets the collector range: requested 50 with latest 80 streams from 80 and collects
            // down to 50.
            headRev = fetchLatestRevision(target, context, cacheMode, settings, executor);
            if (requestedRev != null) {
                Log2.assertTrue(requestedRev.longValue() >= 0);
            }
            // A negative revision means the latest revision could not be found.
            if (headRev < 0) {
                throw new TalvaTraException("Could not determine latest revision.", "Are you possibly working off-line and the local Log cache is broken?");
            }
            headEntry = new CopyFrom(target.getUrl(), requestedRev != null ? requestedRev.longValue() : headRev);
        }
        // rootNode is the collector's base, so tracked paths are relative to it.
        LogEntryCollector collector = new LogEntryCollector(rootNode, headEntry);
        try {
            // Streams from headRev down to 0, wrapped so each entry's revision is shown as
            // progress.
            logAccess.log(target.getUrl(), null, RevisionRange3.of(headRev), RevisionRange3.of(headRev), RevisionRange3.of(0), false, true, false, RevisionStatusReporter.create(collector, progressFactory), false, false, context, progressFactory, null, interruptable);
        } catch (SubversionException e) {
            // The collector ends the stream by cancelling, so a cancelled error is the normal end;
            // any other error propagates.
            if (!TalvaTraException.isCancelled(e)) {
                throw e;
            }
            // If the HEAD history never reached the range, the pass is retried with a fresh
            // collector starting from the requested revision.
            if (!collector.isRangeStarted()) {
                LOGGER.warn("Log for HEAD does not include working copy entry -- it must be a different entry.");
                // requestedRev must be non-null on this path.
                headRev = Log2.requireNonNull(requestedRev);
                collector = new LogEntryCollector(rootNode, headEntry);
                try {
                    // The retry passes the collector without the progress wrapper.
                    logAccess.log(target.getUrl(), null, RevisionRange3.of(headRev), RevisionRange3.of(headRev), RevisionRange3.of(0), false, true, false, collector, false, false, context, progressFactory, null, interruptable);
                } catch (SubversionException e2) {
                    // A second cancellation that still never reached the range, or any other
                    // error, is rethrown.
                    if (!TalvaTraException.isCancelled(e2) || !collector.isRangeStarted()) {
                        throw e2;
                    }
                }
            }
        }
        // The target uses the final headRev; the revision passed on is the requested one if
        // present, else headRev.
        return runnableFactory.run(collector.getEntries(), new LogTarget(new CopyFrom(target.getUrl(), headRev), root, logPath, rootNode), requestedRev != null ? requestedRev.longValue() : headRev, settings, context);
    }

    /**
     * ignoreInfiniteRevision is kept in refresh and forwarded unchanged to buildLogTask.
     */
    public LogLoadTask(@NotNull RepositoryTarget request, @NotNull RepoUrl root, @NotNull RepoUrl logPath, boolean ignoreInfiniteRevision, LogOperationContext settings, LogRunner resultFactory, @NotNull ClientContext2 proxy, @NotNull DialogDisplayer executor) {
        super(proxy, executor);
        this.refresh = ignoreInfiniteRevision;
        this.resultFactory = resultFactory;
        this.request = request;
        this.baseNode = root;
        this.headNode = logPath;
        this.settings = settings;
    }

    @Override
    protected EdtRunnable execute(Context context, CommandRequest progressFactory, CancelToken interruptable) {
        RepositoryTarget repositoryTarget = this.request;
        RepoUrl repoUrl = this.baseNode;
        RepoUrl repoUrl2 = this.headNode;
        LogOperationContext logOperationContext = this.settings;
        LogRunner logRunner = this.resultFactory;
        DialogDisplayer errorHandler = getErrorHandler();
        Context context2 = context;
        CommandRequest executionState = progressFactory;
        CancelToken cancelToken = interruptable;
        // The task's error handler serves as the executor for the cache and log calls.
        return buildLogTask(repositoryTarget, repoUrl, repoUrl2, logOperationContext, logRunner, errorHandler, context2, executionState, cancelToken, this.refresh);
    }

    @SneakyThrows
    private static long fetchLatestRevision(RepositoryTarget target, Context context, CacheMode cacheMode, LogOperationContext settings, DialogDisplayer executor) {
        long latestRev;
        // CACHE_AS_IS reads the latest revision from the cache's log; other modes ask
        // SvnOps.getHeadRevision.
        if (cacheMode == CacheMode.CACHE_AS_IS) {
            latestRev = settings.getPreferences().fetchLog(target.getUrl(), target.getUrl(), context, executor, true, true, false).getLatestRevision(target.getUrl(), context);
        } else {
            latestRev = SvnOps.getHeadRevision(target.getUrl(), context);
        }
        return latestRev;
    }
}
