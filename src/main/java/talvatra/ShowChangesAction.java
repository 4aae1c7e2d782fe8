/*
 * Decides, for a log selection, whether changes can be shown, and builds the comparison that
 * matches it. canCompare and performCompare read the same listEntries views of the selection and
 * must agree on the cases. Comparisons become tasks handed to the task queue, either built here
 * from RevisionCompare or WorkingCopyCompare with the locator context, or started through
 * LocalCompareCommand with the options context. Each entry's left side comes from its copy source
 * when it has one, otherwise from the previous revision.
 */
package talvatra;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Log action that shows the changes of the selected entries, either against their previous
 * versions or against each other.
 */
public final class ShowChangesAction extends ActionBase {
    private final PathFormatter pathFormatter;
    /**
     * Passed to RevisionCompare and WorkingCopyCompare.
     */
    private final CompareContext locator;
    /**
     * Passed only to LocalCompareCommand.
     */
    private final CompareContext options;
    /**
     * Receives every comparison task; nothing is run directly by this action.
     */
    private final ContextConsumer taskQueue;
    private final DialogDisplayer callback;

    @NotNull
    public static ActionBase create(@NotNull LogSelection selection, PathFormatter pathFormatter, CompareContext locator, CompareContext options,
                                    ContextConsumer taskQueue, DialogDisplayer callback) {
        // Returned as ActionBase, so callers go through the generic isAvailableFor, isEnabledFor
        // and performFor hooks.
        return new ShowChangesAction(selection, pathFormatter, locator, options, taskQueue, callback);
    }

    /**
     * Returns the copy source of the entry's path in its revision, or null if the path was not
     * copied or renamed there.
     */
    @Nullable
    public static CopyFrom getRevisionRange(@NotNull LogItem entry) {
        // The resolver reads copy data from the entry's log record, so the answer holds for that
        // revision only.
        CopyPathResolver renameInfo = new CopyPathResolver(entry.getDate());

        RepoUrl path = entry.getPath();
        RepoUrl parent = renameInfo.getCopySource(path);
        if (parent == null) {
            return null;
        }

        // Pairs the copy source with the revision it was copied from.
        return new CopyFrom(parent, renameInfo.getCopyRevision(path));
    }

    private ShowChangesAction(@NotNull LogSelection selection, PathFormatter pathFormatter, CompareContext locator, CompareContext options,
                           @NotNull ContextConsumer taskQueue, DialogDisplayer callback) {
        super(selection);

        this.pathFormatter = pathFormatter;
        this.locator = locator;
        this.options = options;
        this.taskQueue = taskQueue;
        this.callback = callback;

        // Called after every field is set, so the initial enabled state is ready as soon as the
        // action exists.
        updateState();
    }

    /**
     * Rules: one entry in a directory log compares locally, a single entry compares against its
     * predecessor, two entries always qualify, and three or more only in a directory log. Every
     * selected revision must be above 0.
     */
    protected boolean canCompare(@NotNull LogSelection selection) {
        if (selection.isEnabled()) {
            return false;
        }
        if (selection.isDirectory()) {
            List<LogItem> selected = selection.listEntries(false);
            // Checked separately because listEntries(false) alone may hold entries that do not
            // take part in the hierarchical selection.
            boolean isHierarchical = selection.listEntries(false, true, false).size() > 0;
            // Requires both a single entry and a non-empty hierarchical view; otherwise the
            // general rules below apply.
            if (selected.size() == 1 && isHierarchical) {
                LogItem entry = selected.get(0);
                LogEntry3 revisionInfo = entry.getDate();
                // Revision 0 has no earlier state to compare against.
                return revisionInfo.getRevision() > 0;
            }
        }

        List<LogItem> selected = selection.listEntries(true, true, false);

        for (LogItem item : selected) {
            // One entry at revision 0 or below disables the whole selection.
            if (item.getDate().getRevision() <= 0) {
                return false;
            }
        }

        // Zero entries disables the action and one entry enables it.
        int i = selected.size();

        if (i < 2) {
            return i == 1;
        }

        // For example, three entries in a file log are refused, while the same three in a
        // directory log go on to the check below.
        if (i > 2 && !selection.isDirectory()) {
            return false;
        }

        List<LogItem> all = selection.listEntries(true, false, false);

        // Only allowed when the selection holds exactly the entries that qualify, so no selected
        // entry is silently dropped.
        return all.equals(selected);
    }

    /**
     * Same answer as canCompare, so availability and enablement never differ.
     */
    protected boolean isAvailable(@NotNull LogSelection selection) {
        return canCompare(selection);
    }

    /**
     * Chooses the comparison from the same cases canCompare accepts, so the two methods have to
     * change together.
     */
    protected void performCompare(@NotNull LogSelection selection) {
        
        LogOperationContext context = selection.getRepositoryContext();
        boolean isDirectoryContext = selection.isDirectory();

        List<LogItem> all;
        List<LogItem> selected;
        int i;

        if (isDirectoryContext) {
            // Reads the same views canCompare used, so the local case here is exactly the one
            // canCompare accepted.
            selected = selection.listEntries(false);
            boolean hierarchical = selection.listEntries(false, true, false).size() > 0;
            LogItem entry;

            // A single entry in a directory log is compared with the local working copy rather
            // than with another revision.
            if (selected.size() == 1 && hierarchical) {
                entry = selected.get(0);

                RepoUrl path = entry.getPath();

                PanelFactory node = context.getRevisionSet();
                // The entry's own path at its own revision; the working copy is the other side.
                CopyFrom range = new CopyFrom(path, entry.getDate().getRevision());

                SubversionTask task = RevisionCompare.createRevisionCompare(range, false, selection.getTarget(), locator,
                        this.callback, this.pathFormatter, node, context.getClientFactory());

                // The task is queued and this method returns without waiting.
                this.taskQueue.accept(task);

                return;
            }
        }

        // The same list canCompare counted and checked for revisions above 0.
        all = selection.listEntries(true, true, false);
        i = all.size();

        if (i >= 3) {
            // Three or more entries reach here only from a directory log, which compareMultiple
            // asserts.
            compareMultiple(all, selection);
        } else if (i == 1) {
            // a single entry is compared against its previous version
            CopyFromPair range = toRevisionPair(all.get(0));
            CopyFromPair toCompare = range;

            runComparison(selection, context, toCompare);
        } else {
            // Zero entries cannot get here because canCompare disables that case.
            Log2.assertTrue(i == 2);

            if (!isDirectoryContext) {
                // In a file log the two entries are compared with each other without asking.
                compareRevisions(all, selection, context);
            } else {
                // In a directory log two entries are ambiguous, so the user decides. The confirm
                // button compares them with each other and the other button compares each with its
                // previous version.
                ConfirmationDialog dialog = new ConfirmationDialog(ActionLabels.getShowChangesLabel(),
                        "Do you want to compare selected files against each other?",
                        "You have selected two files, you may compare them against each other or against their respective previous versions.",
                        "Each Other", "Previous Versions", true, false, this.callback);

                // The dialog's answer goes to a handler holding this action, the two entries and
                // the context.
                dialog.show(new CompareEachOtherAction(this, all, selection, context));
            }
        }
    }

    /**
     * Orders the two entries so the lower revision is always the left side. For example, a
     * selection of r12 then r7 becomes r7 against r12.
     */
    void compareRevisions(List<LogItem> all, LogSelection selection, LogOperationContext context) {
        LogItem earlier;
        LogItem later;

        // Equal revisions keep the list order, so the first entry becomes the left side.
        if (all.get(0).getDate().getRevision() <= all.get(1).getDate().getRevision()) {
            earlier = all.get(0);
            later = all.get(1);
        } else {
            earlier = all.get(1);
            later = all.get(0);
        }

        // Each side keeps its own path, so two different files can be compared.
        RepoUrl path = earlier.getPath();

        RepoUrl path1 = later.getPath();

        CopyFrom range1 = new CopyFrom(path, earlier.getDate().getRevision());
        CopyFrom range2 = new CopyFrom(path1, later.getDate().getRevision());

        runComparison(selection, context, new CopyFromPair(range1, range2));
    }

    private void runComparison(LogSelection selection, LogOperationContext context, @NotNull CopyFromPair pair) {
        LocalCompareCommand.start(pair, this.taskQueue, selection.getTarget(), this.callback, this.options, context.getSelection(),
                context.getRevisionSet(), context.getRevisionRange().getRegistry(), context.getClientFactory());
    }

    /**
     * Only used for directory logs. Identical paths are compared once, and the first occurrence in
     * list order wins.
     */
    final void compareMultiple(List<LogItem> all, @NotNull LogSelection selection) {
        LogOperationContext context = selection.getRepositoryContext();
        Log2.assertTrue(selection.isDirectory());

        RepoUrl common = null;
        // Pairs are deduplicated by CopyFromPair equality.
        Set<CopyFromPair> fromTo = new HashSet();
        Set<RepoUrl> processedPaths = new HashSet();

        for (LogItem entry : all) {
            RepoUrl path = entry.getPath();

            // A later entry for a path already seen is skipped even when its revision differs, and
            // it does not affect the common root.
            if (!processedPaths.add(path)) {
                continue;
            }

            if (common == null) {
                common = path;
            } else {
                // Narrows the shared root step by step, so the result covers every path compared.
                common = RepoUrl.getCommonAncestor(common, path);

                Log2.requireNonNull(common);
            }

            CopyFromPair range = toRevisionPair(entry);
            fromTo.add(range);
        }

        // When several entries give the same pair, the set collapses them and a plain single
        // comparison is run.
        if (fromTo.size() == 1) {
            runComparison(selection, context, fromTo.iterator().next());
        } else {
            // common is the narrowest root covering every compared path and anchors the
            // working-copy comparison.
            SubversionTask task = WorkingCopyCompare.createWorkingCopyCompare(common, fromTo, selection.getTarget(), this.locator,
                    this.callback, this.pathFormatter, selection.getRepositoryContext().getRevisionSet(), context.getClientFactory());

            this.taskQueue.accept(task);
        }
    }

    /**
     * For example, an entry at r15 with no copy source becomes the pair (path@14, path@15). With a
     * copy source it becomes (source@sourceRev, path@15).
     */
    private static CopyFromPair toRevisionPair(LogItem l) {
        // compares the entry against its copy source or, without one, against the preceding revision
        CopyFrom range = getRevisionRange(l);

        if (range != null) {
            // A copy source may be at revision 0, but an entry without one must be at least
            // revision 1 so its predecessor is not negative.
            Log2.assertTrue(range.getRevision() >= 0);
        } else {
            Log2.assertTrue(l.getDate().getRevision() >= 1);
        }

        CopyFrom range1;

        if (range != null) {
            // A fresh CopyFrom with the source's URL and revision.
            range1 = new CopyFrom(range.getUrl(), range.getRevision());
        } else {
            range1 = new CopyFrom(l.getPath(), l.getDate().getRevision() - 1);
        }

        CopyFrom range2 = new CopyFrom(l.getPath(), l.getDate().getRevision());

        CopyFromPair pair = new CopyFromPair(range1, range2);

        return pair;
    }

    @Override
    protected boolean isAvailableFor(@NotNull Object o) {
        // The cast assumes a LogSelection; any other object fails with ClassCastException.
        return isAvailable((LogSelection) o);
    }

    @Override
    protected void performFor(@NotNull Object o) {
        performCompare((LogSelection) o);
    }

    @Override
    protected boolean isEnabledFor(@NotNull Object o) {
        // Same rule as isAvailableFor.
        return canCompare((LogSelection) o);
    }
}
