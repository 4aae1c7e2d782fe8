/*
 * Answers log questions for one location, going to its SvnLogCache when one was given and to the
 * repository otherwise. Each method checks the cache first, then falls back to SvnOps or to a
 * client built from the context. When neither is available, the method throws the offline message
 * from requireFactory. Methods marked SneakyThrows let TalvaTraException escape without declaring
 * it.
 */
package talvatra;

import java.util.Collections;
import java.util.Date;

import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * Log access for one location: through its local log cache when there is one, otherwise directly
 * against the repository. Without a cache and without a connection nothing can be answered.
 */
public final class CachedLogAccess {
    @Nullable
    private final SvnLogCache cache;

    /**
     * A null cache makes every call go to the repository.
     */
    public CachedLogAccess(@Nullable SvnLogCache cache) {
        this.cache = cache;
    }

    /**
     * getCachedLog, getCache and getRoot all return this same cache, or null.
     */
    @Nullable
    public SvnLogCache getCachedLog() {
        return cache;
    }

    @Nullable
    public SvnLogCache getCache() {
        return cache;
    }

    @Nullable
    public SvnLogCache getRoot() {
        return cache;
    }

    /**
     * The URL as the cache knows it; without a cache as the repository reports it, or unchanged
     * when there is no connection either.
     */
    @NotNull
    public RepoUrl resolveUrl(@NotNull RepoUrl url, @Nullable Context context) throws TalvaTraException {
        if (cache != null) {
            return cache.resolveUrl(url);
        }
        return context != null ? SvnOps.resolveUrl(url, context) : url;
    }

    @SneakyThrows
    @NotNull
    public RepoUrl getRootUrl(@NotNull RepoUrl url, @Nullable Context context) {
        // Without a cache the repository tells its root, which the log's changed paths are under.
        if (cache == null && context != null) {
            return context.open(url).getRootUrl();
        }
        // With a cache, the root is whatever the cache resolves the URL to; with neither a cache
        // nor a context, the URL itself is returned.
        return resolveUrl(url, context);
    }

    @SneakyThrows
    public long getLatestRevision(@NotNull RepoUrl url, @Nullable RepositoryFactory factory) {
        if (cache != null) {
            // With a cache the repository is never asked, even when a factory is given.
            return cache.getLatestRevision();
        }
        return SvnOps.getLatestRevision(url, requireFactory(factory));
    }

    /**
     * The youngest revision at or before the date; the repository is asked when the cache has no
     * answer.
     */
    @SneakyThrows
    public long getRevisionByDate(@NotNull RepoUrl url, @NotNull Date date, @Nullable RepositoryFactory factory) {
        if (cache != null) {
            Long revision = cache.getDatedRevision(date.getTime(), url);
            // Returns here when the cache knew the revision or when there is no factory to ask, so
            // a cache miss without a factory gives -1 instead of throwing; a cache miss with a
            // factory goes on to SvnOps.
            if (revision != null || factory == null) {
                return revision != null ? revision : -1L;
            }
        }
        // Reached with no cache, or after a cache miss with a factory present; with no cache and
        // no factory, requireFactory throws.
        return SvnOps.getRevisionByDate(url, date, requireFactory(factory));
    }

    /**
     * Brings the cache up to the repository's latest revision; does nothing without a cache or a
     * connection.
     */
    public void updateCache(@NotNull RepoUrl url, @Nullable Context context, @Nullable CommandRequest state,
                            @Nullable CancelToken cancelToken) throws TalvaTraException {
        if (cache == null || context == null) {
            return;
        }
        // Null state and token are replaced by the NONE objects, so the listener never has to
        // check for null.
        cache.update(url, context, new StateProgressListener(state != null ? state : CommandRequest.NONE,
                cancelToken != null ? cancelToken : CancelToken.NONE));
    }

    @SneakyThrows
    public void execute(@NotNull RepoUrl url, @Nullable Context context, @Nullable CommandRequest state,
                        @Nullable CancelToken cancelToken) {
        // Does the same as updateCache, but the checked exception escapes undeclared.
        updateCache(url, context, state, cancelToken);
    }

    /**
     * Hands the log entries of url (or of the given paths below it) from start to end to the
     * handler. The progress text is shown with the revision being processed.
     */
    public void log(@NotNull RepoUrl url, @Nullable String[] paths, @NotNull RevisionRange3 pegRevision,
                    @NotNull RevisionRange3 startRevision, @NotNull RevisionRange3 endRevision, boolean stopOnCopy,
                    boolean discoverChangedPaths, boolean includeMergedRevisions, @NotNull final LogEntryHandler handler,
                    boolean checkPathsAgainstRepository, boolean queryRepository, @Nullable Context context,
                    @NotNull CommandRequest request, @Nullable String progressText, @Nullable CancelToken callback) throws TalvaTraException {
        if (cache != null) {
            // With a cache, the whole request, including the repository-check flags, goes to the
            // cache and the direct path below is skipped.
            cache.fetchLog(url, paths, pegRevision, startRevision, endRevision, stopOnCopy, discoverChangedPaths,
                    includeMergedRevisions, 0L, checkPathsAgainstRepository, queryRepository, handler, context,
                    new ObfuscateProgressListener(request, callback, progressText));
            return;
        }

        // The context must be present here; otherwise requireContext throws the offline message.
        SvnClientAdapter client = requireContext(context).createDefault();
        // Wraps each raw entry in a CachedLogEntry before handing it to the handler.
        LogEntryReceiver receiver = new LogEntryReceiver() {
            @Override
            public void handle(LogEntry2 logEntry) {
                handler.handle(new CachedLogEntry(logEntry));
            }
        };
        // Every call uses this one range, built from the start and end revisions.
        RevisionRange range = new RevisionRange(startRevision.getRevision(), endRevision.getRevision());
        // With no paths, one log of url itself is fetched.
        if (paths == null || paths.length == 0) {
            client.logRemote(url, pegRevision.getRevision(), Collections.singletonList(range), stopOnCopy,
                    discoverChangedPaths, includeMergedRevisions, null, 0L, receiver);
            return;
        }
        // Runs one remote log per path below url, with a cancellation check before each; entries
        // reach the handler one path after another, not merged by revision.
        for (String path : paths) {
            CancellationAwareListener.checkCancelled(callback);
            client.logRemote(url.withMergedPath(RepositoryPath.fromString(path)), pegRevision.getRevision(),
                    Collections.singletonList(range), stopOnCopy, discoverChangedPaths, includeMergedRevisions, null, 0L,
                    receiver);
        }
    }

    @NotNull
    private static RepositoryFactory requireFactory(@Nullable RepositoryFactory factory) throws TalvaTraException {
        // The shared offline check for both factory and context arguments.
        if (factory == null) {
            throw new TalvaTraException("No cached log information is available.", "Are you possibly working off-line?");
        }
        return factory;
    }

    @NotNull
    private static Context requireContext(@Nullable Context context) throws TalvaTraException {
        // Reuses the factory check, so a missing context fails with the same message; the cast
        // returns the same object.
        return (Context) requireFactory(context);
    }

    /**
     * Shows the cache update in the execution state and stops it once the token has fired.
     */
    private static final class StateProgressListener implements ProgressListener {
        private final CommandRequest state;
        private final CancelToken cancelToken;

        StateProgressListener(@NotNull CommandRequest state, @NotNull CancelToken cancelToken) {
            this.state = state;
            this.cancelToken = cancelToken;
        }

        @Override
        public void update(long revision, double percent, Activity action) {
            // Clamps percent to 0..1 before scaling, e.g. 0.456 shows 46 of 100, while 1.3 shows
            // 100 and -0.1 shows 0.
            state.setProgress(Math.round(Math.max(0.0, Math.min(1.0, percent)) * 100.0), 100L);
            state.setText(DialogMessages.withEllipsis("Updating cache, revision " + revision));
        }

        @Override
        public void finish() throws CancelledException {
            // Cancellation is noticed only when the update finishes, not during update calls.
            if (cancelToken.isFired()) {
                throw new CancelledException();
            }
        }
    }
}
