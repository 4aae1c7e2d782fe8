package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.io.IOException;
import lombok.SneakyThrows;

/**
 * Counts how often each node was handed out to this session, so that
 * all holds can be released on {@link #close}.
 */
public final class IndexSession implements LockListener
{
    private final FileFinder database;

    /**
     * Maps each node to how many times it was handed to this session; each count matches one
     * holder entry on the node.
     */
    private final Map counts;
    private boolean closed;

    public IndexSession(FileFinder database)
    {
        this.database = database;
        this.counts = new HashMap();
    }

    public synchronized void retain(@NotNull FolderState wp)
    {
        Assertions.check(!closed);

        // A node seen for the first time starts at zero before being incremented.
        Integer i = (Integer) counts.get(wp);
        if (i == null)
            i = new Integer(0);

        i = new Integer(i.intValue() + 1);
        counts.put(wp, i);
    }

    /**
     * Returns a description you can use while debugging.
     *
     * @return description for debugging
     */
    @Override
    public String toString()
    {
        return Debug.identityHash(this);
    }

    /**
     * Returns the node for the parent of {@code path}.
     *
     * @param path path to get the parent for
     * @return the node of the parent of {@code path}, or {@code null} if
     *         {@code path} has no parent or no node exists for the parent
     */
    @Nullable
    public synchronized FolderState getParent(SvnPath path)
    {
        Assertions.check(!closed);

        SvnPath parent = path.getParent();
        if (parent == null)
            return null;

        return getState(parent);
    }

    /**
     * Looks up a path in the index database. If a node for {@code path}
     * does not exist, {@code null} is returned. Otherwise, the node is
     * retained for this session.
     *
     * @param path path to look up
     * @return an indexed node for the path
     */
    @SneakyThrows
    @Nullable
    public synchronized FolderState getState(SvnPath path)
    {
        Assertions.check(!closed);
        // Passes false, so a path without a stored node yields null rather than a new node.
        return database.getStates(path, false, this);
    }

    /**
     * Releases a reference to an indexed node retained with {@link #retain}
     * or returned with {@link #getState}.
     *
     * @param wp node to release
     */
    public synchronized void release(@NotNull FolderState wp)
    {
        Assertions.check(!closed);

        Integer i = (Integer) counts.get(wp);
        // Releasing a node this session never received fails here.
        Assertions.requireNonNull(i);

        // A count already at zero is ignored, so extra releases do not remove a holder twice.
        if (i.intValue() <= 0)
            return;

        i = new Integer(i.intValue() - 1);
        counts.put(wp, i);

        wp.removeHolder(this);
    }

    public synchronized void visit(String ancestor,
        StateVisitor visitor) throws IOException
    {
        Assertions.check(!closed);

        database.visitStates(ancestor, visitor, this);
    }

    /**
     * Closes this session and releases all nodes retained by it.
     *
     * @param store iff {@code true}, calls {@link FileFinder#storeStates}
     */
    @SneakyThrows
    public synchronized void close(boolean store)
    {
        // Marked closed first so any further call on this session fails its check.
        closed = true;

        Set holders = counts.keySet();

        for (Iterator i = holders.iterator(); i.hasNext();)
        {
            FolderState holder = (FolderState) i.next();
            Integer count = (Integer) counts.get(holder);
            // Removes one holder per hand-out; counts itself is not updated, as the session is
            // unusable afterwards.
            while (count.intValue() > 0)
            {
                holder.removeHolder(this);

                count = new Integer(count.intValue() - 1);
            }
        }

        // Storing runs after all holds are released, so released nodes can be evicted by the
        // flush.
        if (store)
            database.storeStates();
    }

    /**
     * Called when a lockable is handed out to this session.
     *
     * @param lockable lockable handed out
     */
    @Override
    public void onChange(@NotNull Lockable lockable)
    {
        // Every hand-out from the pool counts as one hold for this session.
        retain((FolderState) lockable);
    }
}
