package talvatra;

/**
 * Told each time the pool hands out a lockable, so it can count holds.
 */
public interface LockListener
{
    /**
     * Called when a lockable is handed out to this listener.
     *
     * @param lockable lockable handed out
     */
    void onChange(Lockable lockable);
}
