/*
 * Routes index requests to one of two refresh threads, a low-priority and a high-priority one,
 * chosen by RequestMode. Listeners and path degradations go to both threads. A static generation
 * counter and the LOCK monitor let waiting threads be woken after a signal.
 */
package talvatra;

public final class IndexQueue
{
    /**
     * Monitor notified on each {@link #signal()}.
     */
    public static final Object LOCK = new Object();

    private static long generation = 0;

    /**
     * Bumps the generation under the class lock, then wakes every thread waiting on LOCK;
     * notifyAll requires holding LOCK's monitor.
     */
    public static synchronized void signal()
    {
        generation++;

        synchronized (IndexQueue.LOCK)
        {
            IndexQueue.LOCK.notifyAll();
        }
    }

    private final RefreshThread lowQueue;
    private final RefreshThread highQueue;

    public IndexQueue(StatusCache root, FileScanner scanner)
    {
        lowQueue = new RefreshThread(false, root, scanner);
        highQueue = new RefreshThread(true, root, scanner);
    }

    public void start()
    {
        lowQueue.start();
        highQueue.start();
    }

    public void submitAll(CacheListener listener)
    {
        queueFor(RequestMode.LOW).addListener(listener);
        queueFor(RequestMode.HIGH).addListener(listener);
    }

    public boolean offer(IndexRequest request, RequestMode mode)
    {
        return queueFor(mode).refreshTarget(request);
    }

    public boolean remove(IndexRequest request, RequestMode mode)
    {
        // Recursive requests may only go to the low-priority queue.
        Assertions.check(mode != RequestMode.HIGH || !request.isRecursive());

        return queueFor(mode).addTarget(request);
    }

    public void submitItem(SvnPath path)
    {
        queueFor(RequestMode.LOW).degradeTargets(path);
        queueFor(RequestMode.HIGH).degradeTargets(path);
    }

    /**
     * Any mode other than HIGH or LOW, including null, throws GraphError.
     */
    private RefreshThread queueFor(RequestMode mode)
    {
        if (mode == RequestMode.HIGH)
            return highQueue;
        else if (mode == RequestMode.LOW)
            return lowQueue;

        throw new GraphError();
    }
}
