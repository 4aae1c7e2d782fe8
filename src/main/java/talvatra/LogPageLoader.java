/*
 * Runs one page load of a log view. It brings the log cache up to date, resolves the start
 * revision from the query, collects the entries for the page, merges them with the entries already
 * known and hands the sorted trees to the ChangeListModel. The model is paused for the whole call
 * and resumed in the finally block, so a cancelled or failing load still leaves updates running
 * and the session closed. Only the final hand-over runs on the SWT UI thread.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.app.gui.SwtThreads;
import lombok.SneakyThrows;

/**
 * Loads one page of log entries, merges them with the already known entries and publishes the
 * sorted result to the model on the UI thread.
 */
final class LogPageLoader {
    private final RepositoryAccess2 workingCopy;
    private final CacheMode fetchMode;
    private final LogTarget logContext;
    private final RepositoryLogCache options;
    private final ChangeListModel controller;
    private final ActionSource window;

    /**
     * options (index 3) may be null; every other argument is checked.
     */
    public LogPageLoader(LogTarget logContext, RepositoryAccess2 workingCopy, CacheMode fetchMode, RepositoryLogCache options, ChangeListModel controller, ActionSource window) {
        if (logContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (workingCopy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (fetchMode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else if (controller == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        } else if (window == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        } else {
            this.logContext = logContext;
            this.workingCopy = workingCopy;
            this.fetchMode = fetchMode;
            this.options = options;
            this.controller = controller;
            this.window = window;
        }
    }

    @SneakyThrows
    public void load(long offset, LogQuery revision, final CommandRequest executionState, final CancelToken cancelToken, final DialogDisplayer cacheOptions, final List entries) {
        // The session is opened from the working copy context before the try and closed in the
        // finally block, so it lives exactly as long as this load.
        Context session = this.workingCopy.getContext().getSession();
        // Model updates stay paused for the whole load, and resume and session close are
        // guaranteed by the finally block, even if the load is cancelled or throws.
        this.controller.pauseUpdates();

        try {
            cancelToken.setRunning(true);
            // The local named fetchMode holds the optional cache settings from the constructor and
            // may be null, while the field fetchMode decides the local cache mode.
            RepositoryLogCache fetchMode = this.options;
            // a cache update request is served from the cache as it is
            CacheMode cache = this.fetchMode == CacheMode.CACHE_UPDATE ? CacheMode.CACHE_AS_IS : this.fetchMode;
            CachedLogAccess log = LogLoadTask.updateCache(this.logContext.getRepository().getRoot(), this.logContext.getStartPath(), fetchMode, cache, session, cacheOptions, executionState, cancelToken);
            RepoUrl changeListModelURL = log.resolveUrl(this.logContext.getRepository().getRoot(), session);
            RevisionRange3 anchor = revision.resolve(this.logContext.getRepository().getRoot(), log, session, LogTexts.getLogName(), cacheOptions);
            // A null anchor means the query resolved no start revision, so the model's entries are
            // replaced by an empty list.
            if (anchor == null) {
                this.publish(Collections.emptyList());
            } else if (Math.min(offset, anchor.getNumber2()) > log.getLatestRevision(this.logContext.getRepository().getRoot(), session)) {
                this.publish(Collections.emptyList());
            } else {
                LogCollector entriesHandler = new LogCollector(changeListModelURL);
                RevisionRange3 offsetAnchor = RevisionRange3.of(offset);
                log.log(this.logContext.getRepository().getRoot(), null, RevisionRange3.of(this.logContext.getRepository().getHeadRevision()), offsetAnchor, anchor, false, true, this.controller.isShowOther(), entriesHandler, false, false, session, executionState, null, cancelToken);

                // merge the known entries with the loaded ones, keyed by revision number
                Map keyed = new HashMap();
                // The map holds LogEntry3 values, so each known LogAnchor contributes its
                // getDate() entry rather than itself. Known entries go in first and loaded ones
                // second, so for a revision present in both, say 42, the freshly loaded entry
                // replaces the known one, and only one entry per revision survives.
                for (LogAnchor item : (List<LogAnchor>) entries) {
                    keyed.put(new Long(item.getDate().getRevision()), item.getDate());
                }

                for (LogEntry3 entry : (List<LogEntry3>) entriesHandler.getEntries()) {
                    keyed.put(new Long(entry.getRevision()), entry);
                }

                List sorted = new ArrayList(keyed.values());
                // After the merge the entries are sorted by the comparator set to true, so the
                // known entries and the new page form a single ordered list.
                Collections.sort(sorted, new LogEntryComparator(true));
                this.publish(sorted);
            }
        } finally {
            this.controller.resumeUpdates();
            session.close();
        }
    }

    private void publish(final List entries) {
        // The trees are built on the UI thread, and nothing is published once the window's control
        // is disposed.
        SwtThreads.runSyncUnlessDisposed(new Runnable() {
            @Override
            public void run() {
                // Trees are rebuilt from the whole merged list on each publish, and the second
                // setEntries argument is always null here.
                LogPageLoader.this.controller.setEntries(LogTreeBuilder.buildTrees(entries, logContext), null);
            }
        }, this.window.getDisplayControl());
    }
}
