/*
 * Base for pooled objects keyed by a path, with a list of current holders. Every holder change
 * locks the owning pool, so it is serialised with the pool's synchronized methods.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

public abstract class Lockable
{
    private final PathString key;
    private final LockPool pool;
    private final List holders;

    protected Lockable(PathString key, LockPool pool)
    {
        this.key = key;
        this.pool = pool;

        holders = new ArrayList();
    }

    public PathString getKey()
    {
        return key;
    }

    /**
     * True while at least one holder remains.
     */
    public final boolean isModified()
    {
        synchronized (pool)
        {
            return !holders.isEmpty();
        }
    }

    public final void addHolder(Object o)
    {
        synchronized (pool)
        {
            Assertions.check(holders.add(o));
        }
    }

    /**
     * Removes one occurrence of the holder, since a holder may be added repeatedly. Losing the
     * last holder hands this object back to the pool for possible eviction.
     */
    public final void removeHolder(Object o)
    {
        synchronized (pool)
        {
            Assertions.check(holders.remove(o));
            if (holders.isEmpty())
                pool.evict(this);
        }
    }

    /**
     * Queues this object for the pool's next flush.
     */
    protected final void register()
    {
        synchronized (pool)
        {
            pool.markModified(this);
        }
    }
}
