package talvatra;

/**
 * A listener registered with the index queues.
 */
public interface CacheListener
{
    /**
     * Run by the queues when they notify listeners.
     */
    void run();
}
