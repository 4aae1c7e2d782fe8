/*
 * A worker thread that indexes versioned directories into a StatusCache one request at a time.
 * Callers use addTarget to queue at the back, or refreshTarget to jump the queue and block until
 * the request is done. run indexes each request outside the lock, then clears current, wakes
 * waiters, runs the listeners and signals IndexQueue. The thread's own monitor guards targets,
 * current and listeners.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One index queue of {@link IndexQueue}: a daemon thread that takes the queued
 * {@link IndexRequest}s in order, reads their status with the {@link FileScanner},
 * writes it into the status cache and then runs the registered listeners.
 */
final class RefreshThread extends Thread
{
    private static final Logger2 LOG = Loggers.getLogger("statuscache.indexer");

    private final StatusCache root;
    private final FileScanner scanner;

    /**
     * Pending requests, oldest first; guarded by this.
     */
    private final LinkedList targets = new LinkedList();

    /**
     * The request being processed, or null; guarded by this, waited on by {@link #refreshTarget}.
     */
    private IndexRequest current;

    private final List listeners = new ArrayList();

    RefreshThread(boolean high, StatusCache root, FileScanner scanner)
    {
        // The high queue runs one step above normal priority. As a daemon, the thread never keeps
        // the JVM from exiting.
        super(high ? "Indexer (high)" : "Indexer (low)");
        this.root = root;
        this.scanner = scanner;
        setDaemon(true);
        if (high)
            setPriority(Thread.NORM_PRIORITY + 1);
    }

    public synchronized void addListener(CacheListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Queues a request at the end unless an equal one is already pending.
     *
     * @return {@code true} if the request was queued
     */
    public synchronized boolean addTarget(@NotNull IndexRequest request)
    {
        // A request counts as already queued when a pending one has the same target and recursive
        // flag; the request being processed does not count.
        if (indexOf(request) >= 0)
            return false;

        targets.addLast(request);
        notifyAll();
        return true;
    }

    /**
     * Queues a request at the front and waits until it is done.
     *
     * @return {@code true} once the request was processed, {@code false} if
     *         the waiting thread was interrupted
     */
    public synchronized boolean refreshTarget(@NotNull IndexRequest request)
    {
        int index = indexOf(request);
        if (index >= 0)
            targets.remove(index);

        // Any pending equal request is replaced by this object at the front, and the wait below
        // tracks this object. Calling this on the indexer thread itself, for example from a
        // listener, would wait for work that only that thread can do.
        targets.addFirst(request);
        notifyAll();

        try
        {
            while (current == request || targets.contains(request))
                wait();
        }
        catch (InterruptedException e)
        {
            // The request stays queued, and the caller's interrupt flag is set again.
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

    /**
     * Drops the pending requests for {@code path} and the paths below it.
     */
    public synchronized void degradeTargets(@NotNull SvnPath path)
    {
        for (Iterator i = targets.iterator(); i.hasNext();)
        {
            IndexRequest request = (IndexRequest) i.next();
            if (path.isAncestorOf(request.getTarget(), false))
                i.remove();
        }
        // Wakes refreshTarget callers, so one whose request was just dropped stops waiting. The
        // request in progress is not affected.
        notifyAll();
    }

    @Override
    public void run()
    {
        while (!isInterrupted())
        {
            IndexRequest request;
            synchronized (this)
            {
                try
                {
                    while (targets.isEmpty())
                        wait();
                }
                catch (InterruptedException e)
                {
                    return;
                }
                request = (IndexRequest) targets.removeFirst();
                // current is set before the lock is released, so refreshTarget keeps waiting even
                // though the request has already left targets.
                current = request;
            }

            try
            {
                index(request);
            }
            catch (Exception e)
            {
                // A failed request is logged and then handled like a finished one: waiters are
                // woken and the listeners still run.
                LOG.error("Indexing failed for " + request, e);
            }

            List toNotify;
            synchronized (this)
            {
                // Waiters are woken before the listeners run, so refreshTarget can return before
                // the listeners have run.
                current = null;
                notifyAll();
                // Listeners run from a copy outside the lock, so a listener added in the meantime
                // first runs after the next request.
                toNotify = new ArrayList(listeners);
            }

            for (Iterator i = toNotify.iterator(); i.hasNext();)
                ((CacheListener) i.next()).run();

            IndexQueue.signal();
        }
    }

    private void index(IndexRequest request) throws java.io.IOException
    {
        File file = request.getTarget().toFile();
        // Plain files and unversioned directories are skipped here, yet still count as processed
        // for waiters and listeners.
        if (!file.isDirectory() || !scanner.isVersioned(file))
            return;

        final List entries = new ArrayList();
        scanner.listFiles(file, request.isRecursive(), new FileScanCallback()
        {
            @Override
            public void onFile(@NotNull File f)
            {
                // Only entries carry the status the cache stores.
            }

            @Override
            public void onEntry(@NotNull StatusEntry entry)
            {
                entries.add(entry);
            }
        });

        // The cache calls share one sequence number from beginRefresh, and notifyChanges comes
        // last, after the entries and the path are recorded.
        SequenceNumber sequence = root.beginRefresh();
        root.updateEntries(sequence, entries);
        root.refreshPath(sequence, file, request.isRecursive());
        root.notifyChanges();
    }

    private int indexOf(IndexRequest request)
    {
        int index = 0;
        for (Iterator i = targets.iterator(); i.hasNext(); index++)
        {
            IndexRequest queued = (IndexRequest) i.next();
            if (queued.isRecursive() == request.isRecursive()
                && queued.getTarget().equals(request.getTarget()))
                return index;
        }
        return -1;
    }
}
