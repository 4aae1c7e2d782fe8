/*
 * Builds the set of committable change groups for a commit. CommitPlan collects candidate actions
 * under the given depth and flags, and excluded locations are removed. With smart move, missing
 * and unversioned files go to MoveFinder for move suggestions, and ChangeSetGrouper then groups
 * the result. perform returns null and hands the outcome to the ViewContract listener in a finally
 * block, as null when the search fails before producing it.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * Collects committable changes in the passed paths, optionally descending into externals.
 */
public final class CommittablesSearch implements Operation {
    private static final Logger2 log = Loggers.getLogger("talvatra.command.commit");

    private final List paths;

    private final boolean descendIntoExternals;
    private final ConflictMode depth;
    private final NodeFactory statusSource;
    private final DialogDisplayer owner;
    private final Set excludedPaths;

    private final ViewContract listener;

    /**
     * Also forces CommitPlan.create to collect both unversioned and missing items, whatever
     * canAddUnversioned and canRemoveMissing say.
     */
    private final boolean smartMove;

    private final boolean canAddUnversioned;
    private final boolean canRemoveMissing;

    private final boolean collectRemovedParents;
    private final boolean collectEmptyParents;
    private final boolean includeIgnored;

    private final ReaderOpener smartMoveOptions;
    private final boolean skipChangeSetEntries;

    private final Comparator comparator;

    public CommittablesSearch(@NotNull final Collection paths,
                              final Collection excludeFromCommit,
                              final boolean skipChangeSets,
                              @NotNull final ViewContract viewContract,
                              final ConflictMode depth,
                              final boolean descendIntoExternals,
                              final boolean canAddUnversioned,
                              final boolean canRemoveMissing,
                              final boolean smartMove,
                              final boolean collectRemovedParents,
                              final boolean collectEmptyParents,
                              final boolean includeIgnored,
                              final ReaderOpener smartMoveOptions,
                              final NodeFactory fileNodeFactory,
                              final Comparator comparator,
                              final DialogDisplayer resultDisplayer) {
        // Both collections are copied, so later changes by the caller do not affect this search;
        // excludeFromCommit must be non-null for the HashSet copy.
        this.paths = new ArrayList(paths);
        this.listener = viewContract;
        this.depth = depth;
        this.descendIntoExternals = descendIntoExternals;
        this.excludedPaths = new HashSet(excludeFromCommit);
        this.canAddUnversioned = canAddUnversioned;
        this.canRemoveMissing = canRemoveMissing;
        this.smartMove = smartMove;
        this.collectRemovedParents = collectRemovedParents;
        this.collectEmptyParents = collectEmptyParents;
        this.includeIgnored = includeIgnored;
        this.smartMoveOptions = smartMoveOptions;
        this.skipChangeSetEntries = skipChangeSets;
        this.comparator = comparator;
        this.statusSource = fileNodeFactory;
        this.owner = resultDisplayer;
    }

    /**
     * Lombok lets checked exceptions not caught below leave perform undeclared; the finally block
     * still notifies the listener first.
     */
    @SneakyThrows
    @Override
    public EdtRunnable perform(final Context session, final CommandRequest state, final CancelToken token) {
        log.info("Searching for committables in " + this.paths + " (depth=" + this.depth + ";descendIntoExternals=" + this.descendIntoExternals + ";smartmove=" + this.smartMove + ";canAddUnversioned=" + this.canAddUnversioned + ";canRemoveMissing=" + this.canRemoveMissing + ";collectRemovedParents=" + this.collectRemovedParents + ";collectEmptyParents=" + this.collectEmptyParents + ";skipChangelistEntries=" +
                this.skipChangeSetEntries + ")");
        // Checks for cancellation before any work. If this throws, the listener is not notified,
        // because the try block starts later.
        ProgressCancelledException.check(token, true);

        // These stay null and false unless the search gets far enough; the finally block reports
        // whatever values they hold at that point.
        Set committableFiles = null;
        boolean hasLockHierarchy = false;
        try {
            final LocalRoot nodePath = LocalRoot.commonAncestorOf(this.paths);
            final ChangeSetGrouper changeSetGrouper = new ChangeSetGrouper(this.statusSource, nodePath, this.comparator, session);
            // collect all committables
            final CommitPlan committables = CommitPlan.create(this.paths, this.statusSource, this.depth, this.descendIntoExternals, this.canAddUnversioned || this.smartMove, this.canRemoveMissing || this.smartMove, this.collectRemovedParents, this.collectEmptyParents, this.includeIgnored, this.canRemoveMissing, this.skipChangeSetEntries, changeSetGrouper, session, state, token);
            final ChangeItemSet changeList = new ChangeItemSet(committables.getActions());
            // The plan's conflict flag becomes the second argument of notifyResult.
            hasLockHierarchy = committables.isConflict();

            // remove excluded ones
            for (final Object next1 : changeList) {
                final ChangeItem i1 = (ChangeItem)next1;
                // Exclusion compares each item's path location with the excluded set.
                if (this.excludedPaths.contains(i1.getPath().getLocation())) {
                    changeList.removeItem(i1);
                }
            }

            // Affected paths are filtered against the same excluded set before grouping.
            final Set unversioned = new HashSet(committables.getAffectedPaths());
            final Iterator iterator3 = unversioned.iterator();
            while (iterator3.hasNext()) {
                final LocalRoot next = (LocalRoot)iterator3.next();
                if (this.excludedPaths.contains(next)) {
                    iterator3.remove();
                }
            }

            final Set moveSuggestions;
            if (this.smartMove) {
                // collectUnversioned yields the locations of MissingItem files and collectRemoved
                // those of UnversionedItem files; directories are never passed.
                moveSuggestions = new MoveFinder(session, this.smartMoveOptions).findMoves(collectUnversioned(changeList), collectRemoved(changeList), state, token);
                if (CommittablesSearch.log.isDebugEnabled()) {
                    CommittablesSearch.log.debug("SmartMove suggestions: " + moveSuggestions);
                }
            }
            else {
                moveSuggestions = new HashSet();
            }

            // added ends up as the affected, non-excluded paths that have no item left in the
            // change list. Example: unversioned {x,y} and a change list holding an item at x give
            // added {y}.
            final Set added = new HashSet(unversioned);
            for (final Object next2 : changeList) {
                final ChangeItem entry = (ChangeItem)next2;
                added.remove(entry.getPath().getLocation());
            }
            committableFiles = new HashSet(changeSetGrouper.groupChangeSets(changeList, moveSuggestions, unversioned, added, session));

            // remove empty changelists
            final Iterator iterator4 = committableFiles.iterator();
            while (iterator4.hasNext()) {
                if (((ChangeFilter)iterator4.next()).getChangeList().isEmpty()) {
                    iterator4.remove();
                }
            }
        }
        catch (CacheUnavailableException ignore) {
        }
        catch (SubversionException e) {
            // Subversion errors are reported to the owner displayer before the listener is
            // notified.
            ExceptionReporter.reportSvnError(e, this.owner, CommittablesSearch.log);
        }
        finally {
            this.listener.notifyResult(committableFiles, hasLockHierarchy);
        }
        // No follow-up step runs after the search; the listener is the only channel for the
        // result.
        return null;
    }

    /**
     * Collects only files: an item qualifies when it is a MissingItem and its path is a file.
     */
    private static List collectUnversioned(final ChangeItemSet committableFiles) {
        final List result = new ArrayList();
        for (final Object next : committableFiles) {
            final ChangeItem i = (ChangeItem)next;
            if (i instanceof MissingItem && i.getPath().isFile()) {
                result.add(i.getPath().getLocation());
            }
        }
        return result;
    }

    /**
     * Same filter as collectUnversioned, but for UnversionedItem.
     */
    private static List collectRemoved(final ChangeItemSet committableFiles) {
        final List result = new ArrayList();
        for (final Object next : committableFiles) {
            final ChangeItem i = (ChangeItem)next;
            if (i instanceof UnversionedItem && i.getPath().isFile()) {
                result.add(i.getPath().getLocation());
            }
        }
        return result;
    }
}
