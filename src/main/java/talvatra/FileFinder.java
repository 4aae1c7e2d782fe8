package talvatra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;
import jdbm.btree.BTree;
import jdbm.helper.StringComparator;
import jdbm.helper.Tuple;
import jdbm.helper.TupleBrowser;
import lombok.SneakyThrows;

/**
 * Status cache database storing the states of indexed nodes in a B-tree.
 */
public final class FileFinder
{
    /**
     * Logger named for the status cache database; all messages of this class go here.
     */
    private static final Logger2 log = Loggers.getLogger(
        "statuscache.database");

    private final File directory;
    private final Properties properties;
    private final SequenceGenerator index;
    private final LockPool lockPool;

    /**
     * Keys whose stored state was removed or changed since the last takeRemoved call; only touched
     * while holding this object's monitor.
     */
    private final Set pendingRemovals;

    /**
     * Both recordManager and tree are null while the database is closed and are set together by
     * openDatabase.
     */
    private RecordManager recordManager;
    private BTree tree;

    /**
     * Returns the location of the error marker file for the database
     * in the specified directory.
     *
     * @param adminDir directory of the database
     * @return location of the error marker file
     */
    public static File errorFile(File adminDir)
    {
        File dbFile = getDatabaseFile(adminDir);

        return new File(dbFile.getAbsolutePath() + ".error");
    }

    /**
     * Creates a database in the specified directory. The database files
     * are opened lazily.
     *
     * @param directory directory of the database
     * @throws IOException if the sequence cannot be opened
     */
    public FileFinder(File directory)
        throws IOException
    {
        this.directory = directory;
        this.properties = new Properties();

        this.index = SequenceGenerator.open(directory);
        this.lockPool = new LockPool();

        this.pendingRemovals = new HashSet();

        // Keeps the JDBM record cache small, as the database is opened and closed around each
        // operation.
        this.properties.put("jdbm.cache.size", "10");
    }

    /**
     * Returns the index sequence.
     *
     * @return the sequence
     */
    public SequenceGenerator getIndex()
    {
        return index;
    }

    /**
     * Removes the states stored for the given paths from the database
     * and remembers the removed keys for {@link #takeRemoved}.
     *
     * @param paths     the paths to remove
     * @param recursive iff {@code false}, only the first entry at or below
     *                  each path is removed; otherwise, all of them
     */
    public synchronized void removeStates(PathSet paths,
        boolean recursive) throws IOException
    {
        // Write pending node states before browsing the tree.
        storeStates();
        // Must come after storeStates, which opens and closes the database itself and would leave
        // tree null.
        openDatabase();

        List removals = new ArrayList();

        for (SvnPath path : (Iterable<SvnPath>) paths)
            removals.add(path.getComparableKey());

        Set toRemove = new HashSet();

        for (PathString removal : (List<PathString>) removals)
        {
            log.debug("Browsing " + removal);

            // The browser starts at the first key not less than the removal key, so every
            // descendant follows it contiguously until a key is reached that the removal path is
            // no longer a prefix of.
            TupleBrowser browser = tree.browse(removal.getValue());

            Tuple entry = new Tuple();
            while (browser.getNext(entry))
            {
                PathString key = PathString.of((String) entry.getKey());
                if (removal.isPrefixOf(key, true))
                {
                    toRemove.add(key);

                    log.debug("  Received " + key);

                    // Non-recursive removal takes only the first matching entry, which is the path
                    // itself if it is stored.
                    if (!recursive)
                        break;
                }
                else
                    break;
            }
        }

        // Keys are gathered into a set first so no entry is removed while a browser over the tree
        // is still in use, and duplicates from overlapping paths are removed once.
        List ctoRemove = new ArrayList(toRemove);
        Collections.sort(ctoRemove);

        for (PathString node : (List<PathString>) ctoRemove)
        {
            log.debug("Removing " + node);

            tree.remove(node.getValue());
            pendingRemovals.add(node);
        }

        closeDatabase();
    }

    /**
     * Stores current node states back to the database.
     */
    public synchronized void storeStates() throws IOException
    {
        // flush clears the modified set, so states not written here are lost from that set; an
        // empty flush returns without opening the database.
        List nodes = new ArrayList(lockPool.flush());
        if (nodes.isEmpty())
            return;

        Collections.sort(nodes, new FolderStateComparator());

        openDatabase();

        LockPool tempPool = new LockPool();

        for (Iterator it = nodes.iterator(); it.hasNext();)
        {
            FolderState node = (FolderState) it.next();
            String key = node.getUrl().getComparableName();

            log.debug("Storing states for " + key);

            // The old state is read before insert overwrites it, so the two can be compared.
            byte[] oldState = (byte[]) tree.find(key);
            tree.insert(key, serialize(node), true);

            boolean remove;
            if (oldState == null)
            {
                // No previous state was stored for this path.
                remove = true;
            }
            else
            {
                // A throwaway pool keeps the decoded old node out of the shared lockPool cache.
                FolderState oldNode = FolderState.readFrom(
                    node.getUrl().getComparableKey(),
                    new DataInputStream(new ByteArrayInputStream(oldState)),
                    tempPool);

                // A path is reported as removed whenever its stored state is new or differs from
                // the previous one.
                remove = oldNode == null || !FolderState.isSame(node, oldNode);
            }

            if (remove)
                pendingRemovals.add(node.getUrl().getComparableKey());
        }

        closeDatabase();
    }

    /**
     * Looks up a path in the index database, returning a persistent object
     * if the path's entry exists, and {@code null} otherwise.
     *
     * @param path   path to look up
     * @param exists iff {@code true} and no node in the database
     *               is keyed by {@code path}, a new empty node is created
     * @return an indexed node for the path, or
     *         {@code null} iff {@code exists} is {@code false} and no node
     *         exists for the {@code path}
     */
    public synchronized FolderState getStates(SvnPath path,
        boolean exists, LockListener listener) throws IOException
    {
        openDatabase();

        PathString comparableKey = path.getComparableKey();

        // A cached node is returned first so each key has only one live node; get also registers
        // the listener as a holder.
        FolderState result = (FolderState) lockPool.get(
            comparableKey, listener);
        if (result != null)
            return result;

        // Paths already found missing since the last flush skip the tree lookup; flush clears the
        // invalid marks.
        if (!lockPool.isInvalid(comparableKey))
        {
            log.debug("Loading states for " + path);

            byte[] state = (byte[]) tree.find(path.getComparableName());
            if (state != null)
                return loadState(comparableKey, state, listener);

            lockPool.markInvalid(comparableKey);
        }
        else
            log.debug("Skipping invalid states for " + path);

        if (!exists)
            return null;

        // Creation and put happen under the pool lock, so no other thread can put a node for the
        // same key in between; put throws if one exists.
        synchronized (lockPool)
        {
            result = FolderState.create(path, lockPool);

            lockPool.put(result, listener);

            // A new node starts as NOT_YET_INDEXED at sequence zero, which also marks it modified
            // so the next storeStates persists it.
            result.updateState(Freshness.NOT_YET_INDEXED,
                false, SequenceNumber.ZERO);
        }

        return result;
    }

    /**
     * Passes all nodes keyed by strings starting with {@code ancestor}
     * to the visitor.
     *
     * @param ancestor ancestor for the iterated nodes
     * @param visitor  visitor called for each node
     * @param session  session to load the nodes into before calling
     *                 {@code visitor}
     */
    public synchronized void visitStates(String ancestor,
        StateVisitor visitor, IndexSession session) throws IOException
    {
        // Write pending node states before browsing the tree.
        storeStates();
        openDatabase();

        log.debug("Browsing " + ancestor);

        TupleBrowser browser = tree.browse(ancestor);

        Tuple entry = new Tuple();
        while (browser.getNext(entry))
        {
            String key = (String) entry.getKey();

            log.debug("  Received " + key);

            // The browser yields keys in ascending order from ancestor, so no key can sort before
            // it.
            Assertions.check(ComparisonUtil.compare(ancestor, key) <= 0);

            // Keys sharing the prefix are contiguous, so the first key without it ends the walk.
            if (!key.startsWith(ancestor))
                break;

            visitor.accept(loadState(
                PathString.of(key), (byte[]) entry.getValue(), session));
        }
    }

    public synchronized IndexSession newSession()
    {
        return new IndexSession(this);
    }

    public synchronized Set takeRemoved() throws IOException
    {
        // Writes states once 200 or more are pending, so removals caused by those writes are
        // included in the returned set.
        if (lockPool.modifiedCount() >= 200)
        {
            storeStates();
        }

        // A copy is returned because pendingRemovals is cleared and reused.
        HashSet result = new HashSet(pendingRemovals);

        pendingRemovals.clear();

        return result;
    }

    public synchronized void reset()
        throws IOException
    {
        closeDatabase();
        // Closing first releases the file handles, otherwise the files may not be deletable.
        deleteDatabaseFiles(getDatabaseFile(directory));
        openDatabase();
    }

    private FolderState loadState(PathString key, byte[] state,
        LockListener listener)
    {
        // Re-checks the cache under the pool lock, as another thread may have loaded the same key
        // since the caller's check.
        synchronized (lockPool)
        {
            FolderState result = (FolderState) lockPool.get(key, listener);
            if (result != null)
                return result;

            result = FolderState.readFrom(
                key, new DataInputStream(new ByteArrayInputStream(state)),
                lockPool);

            lockPool.put(result, listener);

            // A stored node must carry a revision the index sequence has already passed.
            Assertions.check(index.isBehind(result.getRevision()));
            return result;
        }
    }

    private void closeDatabase() throws IOException
    {
        // The sequence is flushed even when the database is not open.
        index.flush();
        if (recordManager == null)
        {
            Assertions.check(tree == null);
            return;
        }

        recordManager.commit();
        recordManager.close();

        recordManager = null;
        tree = null;
    }

    @SneakyThrows
    private void openDatabase()
    {
        // Opening is idempotent; callers may call it repeatedly before closeDatabase.
        if (recordManager != null)
            return;

        // Check and create directory
        if (!directory.isDirectory())
        {
            log.info("Creating database directory.");

            if (!directory.mkdirs())
                throw new IOException("Could not create directory " +
                    directory);
        }

        File dbFile = getDatabaseFile(directory);

        File corrupt = new File(dbFile.getParentFile(), dbFile.getName() +
            ".corrupt");

        // Delete database files previously marked as corrupt.
        if (corrupt.isFile())
        {
            log.error("Found database files corrupt, going to delete them now.");
            deleteDatabaseFiles(dbFile);
        }

        final File error = errorFile(this.directory);
        // A stale error marker is removed so it only reflects the current open attempt.
        error.delete();

        {
            boolean wrongMagic = false;

            // Opening is tried up to MAX_RETRIES times, 0.5 seconds apart, which covers files held
            // briefly by another handle.
            for (int i = 0; i < FileFinder.MAX_RETRIES; ++i)
            {
                try
                {
                    // Open database
                    recordManager = RecordManagerFactory.createRecordManager(
                        dbFile.getAbsolutePath(),
                        properties);
                    break;
                }
                catch (IOException e)
                {
                    FileFinder.log.error(e.getMessage(), e);

                    ThreadUtils.sleep(0.5);

                    // Only the last failure's message decides whether the files are treated as
                    // corrupt.
                    wrongMagic = e.getMessage() != null &&
                        e.getMessage().contains(
                        "invalid stream header: 00000000");
                }
            }

            if (recordManager == null)
            {
                // Non-short-circuit or: the setting is always read. Either case leaves a corrupt
                // marker so the next start deletes the files.
                if (wrongMagic |
                    Settings.getBoolean("statuscache.repairCorruptDB",
                    false))
                {
                    corrupt.createNewFile();
                }
                else
                {
                    // Create an error marker.
                    PrintWriter out;
                    try
                    {
                        out = new PrintWriter(new FileWriter(error));
                        try
                        {
                            out.println(index.toString());
                            out.println("The status cache database " +
                                "files have been corrupted.");
                            out.println("This indicates a program error. " +
                                "Please contact support@vendor.example.");
                        }
                        finally
                        {
                            out.close();
                        }
                    }
                    catch (IOException e)
                    {
                        FileFinder.log.error(e.getMessage());
                    }
                }

                // The process exits after any failure to open; this method never returns with
                // recordManager null.
                FileFinder.log.info("The status cache is shutdown now.");

                // Quit the application immediately
                System.exit(-1);
            }
        }

        long recordId = recordManager.getNamedObject("btree");

        // A record id of zero means no tree was registered under the name yet.
        if (recordId != 0)
        {
            // Reload tree.
            log.debug("Loading tree.");
            tree = BTree.load(recordManager, recordId);
        }
        else
        {
            // Create new tree.
            log.info("Creating tree.");
            tree = BTree.createInstance(recordManager, new StringComparator());
            // The tree's record id is stored by name so the next open can load the same tree.
            recordManager.setNamedObject("btree", tree.getRecid());
        }
    }

    private static File getDatabaseFile(File directory)
    {
        return new File(directory, "db");
    }

    @SneakyThrows
    private static byte[] serialize(FolderState node)
    {
        // Serialize the node
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);

        try
        {
            node.write(out);
        }
        finally
        {
            out.close();
        }

        return buffer.toByteArray();
    }

    /**
     * Deletes all files comprising an index node database.
     *
     * @param dbFile path of a database file
     * @throws IOException iff a file cannot be deleted
     */
    private static void deleteDatabaseFiles(File dbFile)
        throws IOException
    {
        File repDirFiles = dbFile.getParentFile();
        String filePrefix = dbFile.getName();
        List children = FileUtils.listChildren(repDirFiles);

        for (Iterator i = children.iterator(); i.hasNext();)
        {
            File file = (File) i.next();
            // Every file whose name starts with the database file name is deleted, which covers
            // the files JDBM derives from that name.
            if (!file.getName().startsWith(filePrefix))
                // Process db files only
                continue;

            int tries = 0;
            while (!file.delete())
            {
                // Gives up after MAX_RETRIES failed retries, sleeping 0.1 seconds between
                // attempts.
                if (tries++ == FileFinder.MAX_RETRIES)
                    throw new IOException("Could not delete file " + file);

                FileFinder.log.warn("Could not delete " + file.getAbsolutePath() +
                    " on " + tries + "th attempt.");

                ThreadUtils.sleep(0.1);
            }
        }
    }

    private static final int MAX_RETRIES = 10;
}
