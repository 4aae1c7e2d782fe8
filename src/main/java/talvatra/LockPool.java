package talvatra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Shared cache of lockables by key, the set of keys known to be missing, and the set of lockables
 * awaiting a write.
 */
public final class LockPool
{
    private static final Logger2 log =
        Loggers.getLogger("statuscache.lock.pool");

    private final Map cache;
    private final Set invalid;
    private final Set modified;

    private boolean warned;

    public LockPool()
    {
        this.cache = new HashMap();
        this.invalid = new HashSet();
        this.modified = new HashSet();
    }

    /**
     * Records a lockable as modified, so it is returned by the next
     * {@link #flush}.
     *
     * @param lockable a modified lockable
     */
    public synchronized void markModified(Lockable lockable)
    {
        modified.add(lockable);

        // Warns once per pool when more than 10000 lockables are waiting to be written.
        if (modified.size() > 10000 && !warned)
        {
            log.warn("Many modified lockables");
            warned = true;
        }
    }

    /**
     * Called after the last holder was removed from a lockable, as the
     * lockable may be evicted now.
     *
     * @param lockable a lockable whose number of holders became zero
     */
    public synchronized void evict(Lockable lockable)
    {
        // Modified lockables stay cached until flushed, so their pending state is not lost.
        if (modified.contains(lockable))
            return;

        Lockable old = (Lockable) cache.get(lockable.getKey());
        if (old != lockable)
            throw new GraphError(lockable.getKey().toString() + " " + old);

        // Only drop the entry once the cache holds more than 300 lockables.
        if (cache.size() > 300)
        {
            old = (Lockable) cache.remove(lockable.getKey());
            Assertions.check(old == lockable);
        }
    }

    public synchronized Set flush()
    {
        Set result = new HashSet(modified);

        modified.clear();

        int total = result.size();
        int oldCount = cache.size();

        // Iterates over a copy of the keys, since entries are removed during the loop.
        Iterator it = new HashSet(cache.keySet()).iterator();
        while (it.hasNext())
        {
            // Remove entries with no lock holders
            PathString key = (PathString) it.next();
            Lockable lockable = (Lockable) cache.get(key);

            // Keeps only lockables that still have holders.
            if (!lockable.isModified())
                cache.remove(key);
        }

        if (log.isDebugEnabled())
        {
            log.debug("Flushing " + total + " modified lockables and " +
                (oldCount - cache.size()) + " unmodified lockables, " +
                "keeping " + cache.size() + " lockables.");
        }

        // Missing-key marks are only valid until the states are written to the database.
        invalid.clear();

        return result;
    }

    public synchronized Lockable get(PathString key,
        LockListener listener)
    {
        Lockable result = (Lockable) cache.get(key);

        if (result == null)
            return null;

        // The holder is added before the listener is told, so the count recorded by the listener
        // matches a real holder.
        result.addHolder(listener);
        listener.onChange(result);

        return result;
    }

    public synchronized boolean isInvalid(PathString key)
    {
        return invalid.contains(key);
    }

    public synchronized void markInvalid(PathString key)
    {
        // A registered path should not be marked invalid
        Assertions.check(!cache.containsKey(key));
        invalid.add(key);
    }

    public synchronized void put(Lockable lockable, LockListener listener)
    {
        PathString key = lockable.getKey();

        // Each key may hold only one lockable; a second put is a graph error.
        if (cache.get(key) != null)
            throw new GraphError(String.valueOf(key));

        // Update cache
        cache.put(key, lockable);
        // A key becomes valid again once a lockable for it exists.
        invalid.remove(key);

        lockable.addHolder(listener);
        listener.onChange(lockable);
    }

    public synchronized int modifiedCount()
    {
        return modified.size();
    }
}
