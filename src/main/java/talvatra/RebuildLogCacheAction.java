/*
 * Builds the rows of the log cache dialog from a RepositoryLogCache and opens the dialog,
 * preselecting the row whose cache covers the URL of the current selection. perform gathers the
 * rows with collectEntries. A SubversionException there is reported quietly through the displayer
 * and ends the action. An empty result shows an information dialog instead of the cache dialog.
 * findBranchEntry runs only on a non-empty list.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the log cache management dialog, listing cached repositories and rejected URLs.
 */
public final class RebuildLogCacheAction extends Action2 {

    /**
     * Used by perform to report a failure of collectEntries.
     */
    private static final Logger2 logger = Loggers.getLogger("talvatra.actions.log-cache");

    private final RepositoryContext2 repositoryContext;
    private final Callbacks callbacks;
    private final DialogDisplayer displayer;
    private final ActionContext actionContext;
    private final RepositoryLogCache logCache;

    /**
     * Returns the entry whose cache covers the selected item's URL, or null when nothing matches.
     */
    @Nullable
    public static BranchEntry findBranchEntry(List entries, @Nullable ActionContext actionContext) {
        if (actionContext == null) {
            return null;
        }

        final ProjectState item = actionContext.getSelection();
        if (item == null) {
            return null;
        }

        // A SubversionException while resolving or matching only means no row is preselected.
        try {
            final RepoUrl itemUrl = ProjectState.getUrl(item);
            if (itemUrl == null) {
                return null;
            }

            // Entries without a cache, which stand for rejected URLs, cannot match and are
            // skipped.
            for (Object o1 : entries) {
                // Rows are checked in list order, and the first cache with a URL containing the
                // item's URL wins. When two caches nest, the one listed earlier is preselected.
                final BranchEntry entry = (BranchEntry) o1;
                final SvnLogCache cache = entry.getCache();
                if (cache == null) {
                    continue;
                }
                for (RepoUrl repoUrl : (List<RepoUrl>) cache.getUrls()) {
                    if (repoUrl.contains(itemUrl)) {
                        return entry;
                    }
                }
            }
        } catch (SubversionException e) {
            // no entry is preselected then
        }

        return null;
    }

    public RebuildLogCacheAction(
            @NotNull RepositoryLogCache logCache,
            @NotNull RepositoryContext2 repositoryContext,
            @NotNull Callbacks callbacks,
            DialogDisplayer displayer,
            @Nullable ActionContext actionContext

    ) {
        this.callbacks = callbacks;
        this.displayer = displayer;
        this.actionContext = actionContext;
        this.logCache = logCache;
        this.repositoryContext = repositoryContext;
    }

    @Override
    protected void perform() {
        final List entries;
        try {
            // Rows are gathered anew on every run, so the dialog shows the cache state at the
            // moment it opens.
            entries = collectEntries(logCache);
        } catch (SubversionException e) {
            ExceptionReporter.reportSvnErrorQuietly(e, displayer, logger);
            return;
        }

        // With no caches and no rejected URLs an information message is shown instead of the
        // dialog.
        if (entries.isEmpty()) {
            Dialogs.showDialog(CacheMessages.getManageCachesTitle(), CacheMessages.getNoCachesMessage(), null, false, displayer);
            return;
        }

        // May be null; it is passed to the dialog as is.
        final BranchEntry selectedEntry = findBranchEntry(entries, actionContext);
        final BranchDialog dlg = new BranchDialog(entries, selectedEntry, callbacks, logCache, repositoryContext, displayer);
        dlg.show(DialogOptionHandler.DUMMY);
    }

    /**
     * One entry per cache with at least one URL, followed by one cache-less entry per rejected
     * URL.
     */
    private static List collectEntries(RepositoryLogCache logCache) throws SubversionException {
        final List results = new ArrayList();

        for (SvnLogCache cache : (List<SvnLogCache>) logCache.getEntries()) {
            // A copy of the cache's URLs is sorted, so the order of the cache's own list is left
            // as getUrls gave it.
            final List sorted = new ArrayList();
            for (RepoUrl repoUrl : (List<RepoUrl>) cache.getUrls()) {
                sorted.add(repoUrl);
            }
            if (sorted.isEmpty()) {
                continue;
            }
            // After sorting by URL text the first (shortest ancestor) URL names the cache's entry.
            Collections.sort(sorted, SvnUrlComparator.INSTANCE);

            // The row is named by the first URL after sorting but keeps the whole cache, which
            // findBranchEntry searches in full.
            results.add(new BranchEntry((RepoUrl) sorted.get(0), cache));

        }

        for (RepoUrl rejectedUrl : (List<RepoUrl>) logCache.getRejectedUrls()) {
            results.add(new BranchEntry(rejectedUrl, null));
        }

        return results;
    }

}
