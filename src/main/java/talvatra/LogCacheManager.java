/*
 * Loads a target's log on a worker thread and passes its entries to the queue one at a time.
 * setSource and startUpdate set the target, path and layout that a later reloadCache reads.
 * reloadCache cancels any earlier load, makes a new token and submits load to the executor. load
 * reads through the log cache and lets EntryCollector follow copies and push entries; it can also
 * run a tag pass over the same entries. Unless its token was cancelled, it then dispatches the
 * queue's loader and a progress reload carrying any error. The token's volatile flag is how the
 * caller stops a running worker.
 */
package talvatra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * Loads the log of the revision chooser's target in the background and hands the entries to the
 * chooser's queue, which shows them and keeps them in the properties cache. The log comes from
 * the log cache when the repository has one, otherwise from the repository. Only the latest load
 * counts: starting a new one or cancelling drops the entries of an earlier one.
 */
final class LogCacheManager {
    private final RepositoryContext2 repository;
    /**
     * Runs load away from the caller, so setSource, reloadCache and cancelPending return at once.
     */
    private final Callbacks executor;
    private final RepositoryLogCache logCache;
    private final DialogDisplayer displayer;
    @Nullable
    private final RevisionLookup revisionFilter;
    private final ProgressView progressView;
    private final PendingStatusQueue queue;
    /**
     * Carries the end of a load (loader, progress reload, error dialog) back from the worker
     * thread.
     */
    private final EdtDispatchable dispatcher;

    /**
     * Set only by startUpdate; reloadCache copies it into a local, so later changes do not reach a
     * load already submitted.
     */
    private RepositoryTarget target;
    private RepoUrl path;
    private BranchLayout layout;
    @Nullable
    private LoadToken currentLoad;

    LogCacheManager(@NotNull RepositoryContext2 repository, @NotNull Callbacks executor, @NotNull RepositoryLogCache logCache,
                    @NotNull DialogDisplayer displayer, @Nullable RevisionLookup revisionFilter, @NotNull ProgressView progressView,
                    @NotNull PendingStatusQueue queue, @NotNull EdtDispatchable dispatcher) {
        this.repository = repository;
        this.executor = executor;
        this.logCache = logCache;
        this.displayer = displayer;
        this.revisionFilter = revisionFilter;
        this.progressView = progressView;
        this.queue = queue;
        this.dispatcher = dispatcher;
    }

    /**
     * Sets what to load. Entries known from an earlier load are shown at once; null shows nothing
     * new. The log is read at the target itself; with a path and a layout, the revisions that
     * tags were copied from at or below the path are labelled with the tags' names.
     */
    public void setSource(@NotNull RepositoryTarget target, @Nullable RepoUrl path, @Nullable BranchLayout layout,
                          @Nullable List entries) {
        // Going through startUpdate keeps the revision filter in step with the new target.
        startUpdate(target);
        this.path = path;
        this.layout = layout;
        // With null entries the queue keeps what it already shows.
        if (entries != null) {
            queue.replaceAll(entries);
        }
    }

    /**
     * Switches to another target, e.g. another peg revision; the next load reads its log.
     */
    public void startUpdate(@NotNull RepositoryTarget target) {
        this.target = target;
        // The filter is optional; without it only the field changes.
        if (revisionFilter != null) {
            revisionFilter.setRevision(target);
        }
    }

    /**
     * The entries shown are complete, so nothing is loaded; the queue is told the load is done.
     */
    public void notifyTargetChanged() {
        // Cancelling first keeps a running load from delivering a second loader after this one.
        cancelPending();
        queue.getLoader(target, true).runInEdt(displayer);
    }

    /**
     * Loads the log of the current target again. Forced, the log cache is first brought up to date
     * with the repository.
     */
    public void reloadCache(boolean forced) {
        // The earlier load is cancelled before the new token replaces it, so at most one load can
        // still publish.
        cancelPending();
        queue.execute();
        progressView.finish();
        final LoadToken token = new LoadToken();
        // Stored before submit, so a cancelPending that comes right after submit still reaches
        // this load.
        currentLoad = token;
        final RepositoryTarget loadTarget = target;
        executor.submit(() -> load(loadTarget, forced, token));
    }

    /**
     * Drops the entries of a running load; it stops as soon as it notices.
     */
    public void cancelPending() {
        if (currentLoad != null) {
            // The flag is set before the field is cleared; the worker keeps its own reference and
            // sees the change through the volatile field.
            currentLoad.cancelled = true;
            currentLoad = null;
        }
    }

    /**
     * Whether the list ends at the revision in which the target was copied.
     */
    public void setActive(boolean stopOnCopy) {
        queue.setStopWhenDone(stopOnCopy);
    }

    /**
     * Runs on the executor. Exceptions are held rather than thrown, so the UI still gets a loader
     * and a progress reload after a failure.
     */
    private void load(@NotNull RepositoryTarget loadTarget, boolean forced, @NotNull LoadToken token) {
        boolean complete = false;
        Exception failure = null;
        try {
            final Context context = repository.getTarget().openReadContext();
            final RepoUrl url = loadTarget.getTarget();
            final CachedLogAccess access = logCache.fetchLog(url, null, context, null, false, false, false);
            if (forced) {
                // The token is passed as the cancel token, so cancelPending also stops the cache
                // update.
                access.updateCache(url, context, CommandRequest.NONE, token);
            }
            final SvnLogCache cache = access.getCache();
            // The root comes from the log cache when there is one; otherwise it is asked of the
            // repository through the read context.
            final RepoUrl root = cache != null ? cache.getCachedRoot(url) : context.open(url).getRootUrl();
            final Long peg = loadTarget.getRevision();
            // A target without a revision is read at HEAD. With peg 42, revision 42 is both the
            // peg and the start, and the log runs down to revision 0.
            final RevisionRange3 pegRevision = peg != null ? RevisionRange3.of(peg) : RevisionRange3.HEAD;
            // Filled by EntryCollector with revision to entry, then read by the tag pass to label
            // those entries.
            final Map entriesById = new HashMap();
            access.log(url, null, pegRevision, pegRevision, RevisionRange3.of(0), false, true, false,
                    new EntryCollector(loadTarget, url, root, token, entriesById), false, true, context, CommandRequest.NONE, null, token);
            // Set before the tag pass, so an exception in the tag pass still leaves the load
            // marked complete; a failure in the main log leaves it false.
            complete = !token.cancelled;
            // The tag pass needs both values; setSource with a null path or layout skips it.
            if (layout != null && path != null) {
                access.log(layout.getTagBase(), null, RevisionRange3.HEAD, RevisionRange3.HEAD, RevisionRange3.of(0), false, true, false,
                        new TagCopyCollector(root, layout.getTagBase(), path, entriesById), false, true, context, CommandRequest.NONE, null, token);
            }
        } catch (Exception e) {
            failure = e;
        }
        // A cancelled load publishes nothing, not even its error.
        if (token.cancelled) {
            return;
        }
        // The loader is dispatched before the progress reload and any error dialog.
        dispatcher.dispatch(queue.getLoader(loadTarget, complete));
        // Copied into an effectively final local so the lambda can capture it.
        final Exception error = failure;
        dispatcher.dispatch(edtDisplayer -> {
            progressView.reload();
            if (error != null) {
                Dialogs.showDialog("Browse Log", "The log could not be loaded.", error.getMessage(), false, displayer);
            }
        });
    }

    /**
     * Cancel token of one load.
     */
    private static final class LoadToken implements CancelToken {
        /**
         * Written on the caller's thread and read on the worker; volatile makes the change visible
         * there.
         */
        volatile boolean cancelled;

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Ignored; this token can always be cancelled.
         */
        @Override
        public void setCancelable(boolean cancelable) {
        }
    }

    /**
     * Turns the log entries, newest first, into chooser entries. It follows the target back
     * through copies: the entry that copied the target's location is marked, so that the list can
     * end there. Each entry is kept by its revision, for the tags' labels.
     */
    private final class EntryCollector implements LogEntryHandler {
        private final RepositoryTarget loadTarget;
        private final RepoUrl root;
        private final LoadToken token;
        private final Map entriesById;
        /**
         * The location being followed. It starts at the target URL and moves to a copy source each
         * time an entry copied it.
         */
        private RepoUrl current;

        EntryCollector(RepositoryTarget loadTarget, RepoUrl url, RepoUrl root, LoadToken token, Map entriesById) {
            this.loadTarget = loadTarget;
            this.current = url;
            this.root = root;
            this.token = token;
            this.entriesById = entriesById;
        }

        @SneakyThrows
        @Override
        public void handle(LogEntry entry) {
            // After cancellation the remaining entries are skipped, while the log call itself may
            // keep delivering them.
            if (token.cancelled) {
                return;
            }
            final LogEntry3 logEntry = new LogEntry3(entry, root);
            // Taken before current can change, so the entry that made the copy is still recorded
            // at the location it belonged to.
            final RepoUrl location = current;
            boolean copied = false;
            for (Object item : logEntry.getChangedPaths()) {
                final ChangedPath changedPath = (ChangedPath) item;
                final RepoUrl copySource = changedPath.getCopyPath();
                if (copySource == null) {
                    continue;
                }
                final RepositoryPath relative = location.getRelativePathTo(changedPath.getPath());
                // A non-null relative path means this copied path covers the followed location;
                // the remainder is merged onto the copy source to give the older location.
                if (relative != null) {
                    copied = true;
                    current = copySource.withMergedPath(relative);
                    // Only the first matching copy in an entry is followed.
                    break;
                }
            }
            final RevisionEntry3 revisionEntry = new RevisionEntry3(logEntry, location, copied);
            // Keyed by revision; a revision seen twice keeps its later entry.
            entriesById.put(logEntry.getRevision(), revisionEntry);
            // Each entry goes to the queue as soon as it is built, so the list fills while the
            // load runs.
            queue.onEntrySelected(loadTarget, revisionEntry);
        }
    }
}
