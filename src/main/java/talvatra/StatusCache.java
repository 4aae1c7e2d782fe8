package talvatra;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * {@link StatusCache} keeps and manages status information for a versioned directory tree.
 */
public final class StatusCache { //NOPMD

    /**
     * Shares its logger name with StatusRefresher, so both classes log under one category.
     */
    private static final Logger2 LOG = Loggers.getLogger("statuscache.cache");

    private final FileFinder store;
    private final SvnPathFilter filter;
    private final StatusListener listener;

    /**
     * Creates the backing FileFinder for basedir and may throw IOException while doing so.
     */
    public StatusCache(File basedir, SvnPathFilter filter, StatusListener listener) throws IOException {
        this.filter = filter;
        this.listener = listener;
        store = new FileFinder(basedir);
    }

    /**
     * Provides access to the current revision.
     *
     * @return the sequence number generator of the store
     */
    public SequenceGenerator getRoot() {
        // The same generator that beginRefresh advances, so both read and write one revision
        // counter.
        return store.getIndex();
    }

    /**
     * Opens a new client transaction.
     *
     * @return a new state session
     */
    public IndexSession openTransaction() {
        return store.newSession();
    }

    /**
     * Removes a collection of paths.
     *
     * @param paths     paths to remove
     * @param recursive whether to remove recursively or not
     */
    public synchronized void removePaths(List/*<File>*/ paths, boolean recursive) throws IOException {
        // Collecting into a PathSet collapses paths that differ only in a form mapped to the same
        // comparable key.
        final PathSet pathSet = new PathSet();
        for (Iterator iterator = paths.iterator(); iterator.hasNext(); ) {
            final File f = (File)iterator.next();
            pathSet.add(SvnPath.fromFile(f));
        }
        // Pending states are stored and listeners told first, so the removal works on persisted
        // data and earlier removals are reported separately.
        notifyChanges(); // flush all states
        store.removeStates(pathSet, recursive);
    }

    /**
     * Allocates a new revision number.
     *
     * @return a new revision number
     */
    public synchronized SequenceNumber beginRefresh() {
        // Each refresh gets a fresh number; entries written in updateEntries carry it, and
        // refreshPath later treats entries older than it as stale.
        final SequenceNumber sequenceNumber = store.getIndex().next();
        LOG.info("Begin refresh " + sequenceNumber);
        return sequenceNumber;
    }

    /**
     * Updates states discovered while processing a status query.
     *
     * @param sequence revision number
     * @param entries  set of status entries
     */
    public synchronized void updateEntries(SequenceNumber sequence, List/*<StatusEntry>*/ entries) throws IOException {
        // Entries are written through a private session, not one from openTransaction.
        final IndexSession writer = new IndexSession(store);
        final Set fileStates;
        try {
            for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
                final StatusEntry source = (StatusEntry)iterator.next();
                final SvnPath path = source.getPath();

                // Exclude entities from the collector we're not interested in?
                if (!filter.accept(path)) {
                    continue; // for
                }

                final NodeKind2 kind = source.getKind();
                final NodeEntry entry;
                if (kind == NodeKind2.DIR) {
                    // Only directory entries carry a version state, and for them it must be
                    // present.
                    entry = NodeEntry.create(path,
                        sequence,
                        source.getTextStatus(),
                        source.getPropStatus(),
                        source.isCopied(),
                        source.isLocked(),
                        Log2.requireNonNull(source.getVersionState()));
                }
                else {
                    entry = NodeEntry.createTyped(path,
                        sequence,
                        kind,
                        source.getTextStatus(),
                        source.getPropStatus(),
                        source.isCopied(),
                        source.isLocked());
                }

                // Ensure that the folder entry exists
                final SvnPath parent = path.getParent();
                // Creates the parent folder state on demand, so an entry always has a folder to
                // live in.
                final FolderState folderState = store.getStates(parent, true, writer);
                // The parent state's path must contain the entry path, or the entry would be filed
                // under the wrong folder.
                Log2.assertTrue(folderState.getUrl().isAncestorOf(path, false));
                folderState.putEntry(entry);

                // The entity might also be a folder
                final FolderState childFolder = store.getStates(path, false, writer);
                // A child state exists only if the path was seen as a folder before; its path is
                // refreshed to the entry's current spelling.
                if (childFolder != null) {
                    childFolder.setUrl(path);
                }
            }
        }
        finally {
            // Runs even when a step throws, so the session is closed and removed states are
            // collected either way.
            writer.close(false);
            //flush entries!
            fileStates = store.takeRemoved();
        }
        // Reached only when the loop completes; after an exception the collected set is dropped
        // without notifying.
        listener.onChanged(fileStates);
    }

    /**
     * Refresh states for a path in the cache.
     *
     * @param sequence  the sequence number for the refresh
     * @param path      the path that was refreshed
     * @param recursive whether the refresh was recursive or not
     */
    public synchronized void refreshPath(@NotNull SequenceNumber sequence, @NotNull File path, boolean recursive) throws IOException {
        LOG.info("End refresh " + sequence + " (root=" + path + ";recursive=" + recursive + ")");
        // Runs synchronously while holding this cache's lock.
        new StatusRefresher(store, SvnPath.fromFile(path), recursive, sequence).run();
    }

    /**
     * Explicitly notifies the status cache of new data being possibly available.
     */
    public synchronized void notifyChanges() throws IOException {
        // Persists first, so the set taken next includes removals made while storing.
        store.storeStates();
        final Set fileStates = store.takeRemoved();
        listener.onChanged(fileStates);
    }

    /**
     * Marks a folder state and its ancestor states as obsolete.
     *
     * @param path     the path to obsolete
     * @param sequence initial sequence number
     */
    public synchronized void obsolete(final SvnPath path, final SequenceNumber sequence) {
        // Everything below runs in one session, closed in the finally block on every return path.
        final IndexSession transaction = openTransaction();
        try {
            // Find the starting point
            final SvnPath start = findNearestState(path, transaction);
            // Nothing within three levels up has a known parent state, so there is nothing to
            // invalidate.
            if (start == null) {
                return;
            }

            {
                // Invalidate node for target itself
                final FolderState self = transaction.getState(start);
                if (self != null) {
                    LOG.debug("Obsoleting (i) " + self.getUrl() + " at " + sequence);
                    self.updateState(Freshness.OBSOLETE_SELF, false, sequence);
                }
            }

            // The parent state of start exists, because findNearestState only returns a path whose
            // parent state is found.
            FolderState current = transaction.getParent(start);
            {
                // Force refresh of the nearest available ancestor
                if (current == null) {
                    return;
                }
                LOG.debug("Obsoleting (ii) " + current.getUrl() + " at " + sequence);
                current.updateState(Freshness.OBSOLETE_SELF, false, sequence);
            }

            SvnPath ancestor = start.getParent();
            while (ancestor != null) {
                // Can we still find an ancestor state?
                current = transaction.getState(ancestor);
                if (current == null) {
                    return;
                }
                // Ancestors keep their own revision; only their freshness changes, and the log is
                // written only when updateState reports a change.
                if (current.updateState(Freshness.OBSOLETE_CHILDREN, false, current.getRevision())) {
                    LOG.debug("Obsoleting children for " + current.getUrl() + " at " + sequence);
                }
                // Continue with the next ancestor
                ancestor = ancestor.getParent();
            }
        }
        finally {
            transaction.close(false);
        }
    }

    /**
     * Prints a human-consumable dump of the internal cache state to an output stream.
     *
     * @param base   base folder
     * @param output output stream
     */
    public synchronized void dump(final String base, final OutputStream output) throws IOException {
        final PrintWriter console = new PrintWriter(output);
        // Comparable names always end in "/"; without a trailing separator on base it is cut off,
        // e.g. "/w/x" gives "/w/x/" and then "/w/x".
        final String rawPath = SvnPath.fromString(base).getComparableName();
        final String rootPath = (base.endsWith("/") || base.endsWith("\\"))
            ? rawPath
            : rawPath.substring(0, rawPath.length() - 1);
        console.println("DUMPING " + rootPath);

        final IndexSession session = store.newSession();
        try {
            // States are flushed to the store before the visit, so the dump shows stored data.
            notifyChanges();
            session.visit(rootPath, new StatusDumpVisitor(this, rootPath, console));
        }
        finally {
            console.flush();
            session.close(true);
        }
    }

    /**
     * Persists data to disk.
     */
    public synchronized void save() throws IOException {
        // Persisting is delegated entirely to store.reset().
        store.reset();
    }

    /**
     * Starting from a given path, walks up at most three levels and returns the first
     * path whose parent state is known.
     */
    private static SvnPath findNearestState(final SvnPath base, final IndexSession session) {
        // Checks base and at most two ancestors (depth 0, 1, 2) and stops at the root, where
        // getParent returns null.
        SvnPath origin = base;
        int depth = 0;
        while (origin != null && depth < 3) {
            if (session.getParent(origin) != null) {
                return origin;
            }
            else {
                origin = origin.getParent();
            }
            depth++;
        }
        return null;
    }
}
