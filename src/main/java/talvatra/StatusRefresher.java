/*
 * Reconciles cached folder states with the results of one finished status query, identified by its
 * sequence number. run opens a session and passes the root state (or, when recursive, every state
 * under it, through ChildStateVisitor) and then each known ancestor to handle. handle compares a
 * folder's entries with its child folder states, recomputes the folder's freshness, completeness
 * and timestamp, and collects paths into removed, obsoleted and newStates. These sets are shared
 * by all handle calls of one run. After the session is closed, run deletes the collected paths
 * from the store.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import java.io.IOException;

/**
 * A refresher for one particular status request.
 */
final class StatusRefresher implements StateHandler { //NOPMD

    private static final Logger2 LOG = Loggers.getLogger("statuscache.cache");

    private final FileFinder store;
    private final SvnPath root;
    private final boolean recursive;
    private final SequenceNumber sequenceNumber;
    /**
     * Paths whose states are deleted recursively once the session is closed.
     */
    private final PathSet removed;
    /**
     * Paths whose states are deleted non-recursively once the session is closed.
     */
    private final PathSet obsoleted;
    /**
     * Directory paths that have no state yet; run creates each one as OBSOLETE_SELF.
     */
    private final PathSet newStates;

    public StatusRefresher(final FileFinder store, final SvnPath root, final boolean recursive, final SequenceNumber sequenceNumber) {
        this.store = store;
        this.root = root;
        this.recursive = recursive;
        this.sequenceNumber = sequenceNumber;
        this.removed = new PathSet();
        this.obsoleted = new PathSet();
        this.newStates = new PathSet();
    }

    /**
     * @see StateHandler
     */
    @Override
    public void handle(final FolderState folder, final Set children) {
        final SvnPath location = folder.getUrl();
        boolean fullyCached = false;
        boolean active = false;
        SequenceNumber upToDateTo = null;
        long timestamp = 0;

        /* What we do in the following loop is to update states for entries
         * which we could not refresh.
         */
        final PathMap map = buildStateMap(children);
        // Starts with the path of every child state; each path matched by an entry is taken out,
        // so what is left are child states with no entry in this folder, which are later queued as
        // orphans.
        final PathSet probablyRemoved = map.toPathSet();
        for (Iterator iterator = folder.getEntries().iterator(); iterator.hasNext(); ) {
            final NodeEntry entry = (NodeEntry)iterator.next();
            final SvnPath target = entry.getUrl();
            final FolderState next = (FolderState)map.get(target);
            probablyRemoved.remove(target);
            // Newest entry revision seen, which computeNewState compares with the folder revision.
            upToDateTo = SequenceNumber.max(upToDateTo, entry.getRevision());

            if (next != null) {
                // Child states with timestamps 3 and 0 give 3+1+0+1 = 5, so the folder timestamp
                // also counts the child states.
                timestamp += next.getTimestamp() + 1;
            }

            // An entry older than this refresh was not reported by the query.
            if (SequenceNumber.isBefore(entry.getRevision(), sequenceNumber)) {
                // Recursive removal
                if (root.isAncestorOf(location, true) && (recursive || root.getComparableKey().equals(target.getParent().getComparableKey()))) {
                    removed.add(target);
                    folder.removeEntry(target);
                }
                else if (entry.getKind() == NodeKind2.DIR || entry.getStatus() != NodeStatus.NORMAL) {
                    fullyCached |= needsUpdate(entry, next);
                    active |= isPresent(next);
                }
            }
            else {
                // A reported directory that is neither unversioned nor ignored and has no state
                // yet gets one after the loop.
                if (entry.getKind() == NodeKind2.DIR
                    && !isRemoval(entry)
                    && next == null) {
                    newStates.add(target);
                }
                // A reported file that still has a folder state at its path has that state
                // removed.
                if (entry.getKind() == NodeKind2.FILE) {
                    // remove obsolete folders
                    if (next != null) {
                        removed.add(target);
                    }
                }
                if (entry.getKind() == NodeKind2.DIR || entry.getStatus() != NodeStatus.NORMAL) {
                    fullyCached |= needsUpdate(entry, next);
                    active |= isPresent(next);
                }
                // Remove outdated folders if the folder does not exist anymore
                if (allChildrenRemovable(entry, target, map)) {
                    obsoleted.add(target);
                }
            }
        }

        // Compute state based on children
        final Freshness freshness = computeNewState(folder.getRevision(),
            folder.getFreshness(),
            children,
            active,
            upToDateTo);

        // We can safely update states here
        folder.updateState(freshness, true, SequenceNumber.ZERO);
        folder.setComplete(fullyCached);
        folder.setTimestamp(timestamp);

        // Mark all unknown entries as removed
        for (Iterator iterator = probablyRemoved.iterator(); iterator.hasNext(); ) {
            // Orphans are removed recursively, like stale entries.
            final SvnPath entry = (SvnPath)iterator.next();
            LOG.warn("Orphan path '" + entry + "' will be deleted.");
            removed.add(entry);
        }
    }

    /**
     * fresh holds when no entry revision was seen or the folder revision is not before the newest
     * one. A non-recursive refresh keeps NOT_YET_INDEXED when there are no child states or the
     * folder is stale; a stale OBSOLETE_SELF stays; otherwise any active child gives
     * OBSOLETE_CHILDREN, else UP_TO_DATE. Example: OBSOLETE_SELF, folder revision 4, newest entry
     * 7 stays OBSOLETE_SELF; at folder revision 7 with no active child it becomes UP_TO_DATE.
     */
    private Freshness computeNewState(final SequenceNumber rev0,
                                      final Freshness state,
                                      final Set fileStates,
                                      final boolean active,
                                      final SequenceNumber rev1) {
        final boolean fresh = rev1 == null || !SequenceNumber.isBefore(rev0, rev1);
        if (state == Freshness.NOT_YET_INDEXED && !recursive) {
            if (fileStates.isEmpty()) {
                return Freshness.NOT_YET_INDEXED;
            }
            if (!fresh) {
                return Freshness.NOT_YET_INDEXED;
            }
        }
        if (state == Freshness.OBSOLETE_SELF && !fresh) {
            return Freshness.OBSOLETE_SELF;
        }
        if (active) {
            return Freshness.OBSOLETE_CHILDREN;
        }
        else {
            return Freshness.UP_TO_DATE;
        }
    }

    /**
     * Runs the state load operation.
     */
    public synchronized void run() throws IOException {
        final IndexSession session = store.newSession();
        try {
            // Handle the root
            if (!recursive) {
                // Non-recursive refresh handles only the root's own state here.
                processState(root, session, this);
            }
            else {
                // The visitor handles a child state before its parent; finish flushes the states
                // still pending, without which the last branch and the root itself would never
                // reach handle.
                final ChildStateVisitor visitor = new ChildStateVisitor(this, session);
                session.visit(root.getComparableName(), visitor);
                visitor.finish();
            }

            // Walk from parent to parent until there are no more known states
            SvnPath parent = root.getParent();
            while (parent != null) {
                // The walk stops at the first ancestor without a state.
                if (!processState(parent, session, this)) {
                    break; // while
                }
                parent = parent.getParent();
            }

            // Fill in new states
            if (newStates.size() > 0) {
                LOG.info("Introducing " + newStates + " new states.");
                for (Iterator iterator = newStates.iterator(); iterator.hasNext(); ) {
                    final SvnPath path = (SvnPath)iterator.next();
                    final FolderState state = store.getStates(path, true, session);
                    // New states are marked OBSOLETE_SELF so a later refresh fills them in.
                    state.updateState(Freshness.OBSOLETE_SELF, false, SequenceNumber.ZERO);
                }
            }
        }
        finally {
            session.close(false);
        }

        // Removals run only after the session is closed, once every handle call of this run is
        // done.
        if (removed.size() > 0) {
            LOG.info("Removing " + removed + " outdated states recursively.");
            store.removeStates(removed, true);
        }
        if (obsoleted.size() > 0) {
            LOG.info("Removing " + obsoleted + " outdated states non-recursively.");
            store.removeStates(obsoleted, false);
        }
    }

    /**
     * Gathers the existing child states of the folder's entries and calls the handler; false when
     * the path has no state, which ends the ancestor walk in run.
     */
    private static boolean processState(final SvnPath state, final IndexSession session, final StateHandler handler) {
        final FolderState folderState = session.getState(state);
        if (folderState == null) {
            return false;
        }
        final Set set = new HashSet();
        for (Iterator iterator = folderState.getEntries().iterator(); iterator.hasNext(); ) {
            final NodeEntry event = (NodeEntry)iterator.next();
            final FolderState target = session.getState(event.getUrl());
            if (target != null) {
                set.add(target);
            }
        }
        handler.handle(folderState, set);
        return true;
    }

    /**
     * True for an entry status other than NORMAL or IGNORED, a PropState other than UNCHANGED, or
     * a child state already complete; handle ORs the results into the folder's complete flag.
     */
    private static boolean needsUpdate(final NodeEntry entry, final FolderState state) {
        final NodeStatus status = entry.getStatus();
        final PropState prop = entry.getDepth();
        if (isActiveStatus(status) || hasContent(prop)) {
            return true;
        }
        else {
            return state != null && state.isComplete();
        }
    }

    private static boolean hasContent(@NotNull final PropState prop) {
        return prop != PropState.UNCHANGED;
    }

    private static boolean isActiveStatus(@NotNull final NodeStatus status) {
        return status != NodeStatus.NORMAL && status != NodeStatus.IGNORED;
    }

    /**
     * A child state that exists but is not UP_TO_DATE makes the folder OBSOLETE_CHILDREN.
     */
    private static boolean isPresent(final FolderState folderState) {
        return folderState != null && folderState.getFreshness() != Freshness.UP_TO_DATE;
    }

    /**
     * Needs an unversioned or ignored entry with a child state; a child state with no entries also
     * counts as removable.
     */
    private static boolean allChildrenRemovable(final NodeEntry entry,
                                                final SvnPath target,
                                                final PathMap map) {
        if (!isRemoval(entry)) {
            return false;
        }
        final FolderState folderState = (FolderState)map.get(target);
        if (folderState == null) {
            return false;
        }
        for (Iterator iterator = folderState.getEntries().iterator(); iterator.hasNext(); ) {
            if (!isRemoval((NodeEntry)iterator.next())) {
                return false;
            }
        }
        return true;
    }

    private static PathMap buildStateMap(final Set states) {
        final PathMap result = new PathMap();
        for (Iterator iterator = states.iterator(); iterator.hasNext(); ) {
            final FolderState folderState = (FolderState)iterator.next();
            result.put(folderState.getUrl(), folderState);
        }
        return result;
    }

    private static boolean isRemoval(final NodeEntry entry) {
        final NodeStatus status = entry.getStatus();
        return status == NodeStatus.UNVERSIONED || status == NodeStatus.IGNORED;
    }
}
