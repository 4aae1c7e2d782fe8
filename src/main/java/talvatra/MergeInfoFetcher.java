/*
 * Computes, for each revision, which mergeinfo was added and which was removed, and writes these
 * results to the RevisionSpool. Entries arrive through enqueue. Those that need a repository query
 * go into a request queue that the MergeInfoThread workers created by start drain through
 * nextRevision, and all others get an empty result at once. Every result passes through putResult,
 * which writes a revision only when no higher pending revision still lacks its result. stop ends
 * the input, waits until each worker has called threadFinished, and then rethrows a recorded
 * worker failure.
 */
package talvatra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.RevisionRangeList;
import lombok.SneakyThrows;
import org.apache.subversion.javahl.ClientException;

/**
 * Fetch merge information for revisions.
 */
public class MergeInfoFetcher {
    /**
     * Worker count used by start, fixed once when the class loads.
     */
    private static final int threadCount;


    /**
     * For two input maps return a map that contains the left side without the right side.
     */
    public static Map subtract(Map left, Map right) throws ClientException {
        Map remainder = new HashMap();

        // Keys found only on the right are visited too, so a right-side path can be matched
        // against left mergeinfo inherited from an ancestor; left keys are taken out of this set
        // so that no path is handled twice.
        Set remainingKeys = new HashSet(right.keySet());
        for ( Iterator iter = left.keySet().iterator() ; iter.hasNext() ; ) {
            String path = (String) iter.next();
            remainingKeys.remove(path);
            Mergeinfo diff = subtractPath(path, left, right);
            // A null difference means nothing of the left remains for that path, so no key is
            // added to the result.
            if ( diff != null ) {
                remainder.put(path, diff);
            }
        }
        for ( Iterator iter = remainingKeys.iterator() ; iter.hasNext() ; ) {
            String path = (String) iter.next();
            Mergeinfo diff = subtractPath(path, left, right);
            if ( diff != null ) {
                remainder.put(path, diff);
            }
        }
        return remainder;
    }

    /**
     * For two input maps return the mergeinfo object that contains the left side without the right side.
     */
    static Mergeinfo subtractPath(String path, Map left, Map right) throws ClientException {
        // Both sides are looked up with ancestor fallback, so a path without its own entry is
        // compared against its nearest ancestor's mergeinfo.
        Mergeinfo leftInfo = findMergeInfo(left, path);
        Mergeinfo rightInfo = findMergeInfo(right, path);
        // When there is nothing to subtract, or nothing on the left, the left side is returned
        // unchanged, which may be null.
        if (rightInfo == null || leftInfo == null) {
            return leftInfo;
        }

        Mergeinfo remainder = new Mergeinfo();
        for ( Iterator iter = leftInfo.getPaths().iterator() ; iter.hasNext() ; ) {
            String key = (String) iter.next();
            RevisionRangeList leftList = leftInfo.getRevisionRangeList(key);
            RevisionRangeList rightList = rightInfo.getRevisionRangeList(key);
            // A source path with no ranges on the right keeps all of its left ranges.
            if ( rightList == null || rightList.getRanges().isEmpty() ) {
                remainder.addRevisions(key, leftList);
                continue;
            }
            leftList = leftList.remove(rightList, true);
            // A source path whose ranges are all covered by the right side is dropped.
            if ( leftList.getRanges().isEmpty() ) {
                continue;
            }
            remainder.addRevisions(key, leftList);
        }
        // An empty remainder is reported as null, so subtract leaves the path out of its result.
        if ( remainder.getPaths().isEmpty() ) {
            return null;
        }

        return remainder;
    }

    /**
     * Looks up the mergeinfo for the path itself or, failing that, for the nearest ancestor key,
     * walking up one component at a time and collecting the skipped components in tail. A result
     * found on an ancestor is rebased through MergeInfoPrefixer with that tail. It returns null
     * when neither the path nor any non-empty ancestor has an entry.
     */
    static Mergeinfo findMergeInfo(Map map, String path) {
        Mergeinfo result = null;
        String tail = "";

        while (path.length() > 0) {
            result = (Mergeinfo) map.get(path);
            if (result != null) {
                break;
            }

            String component = PathUtil.basename(path);
            tail = PathUtil.join(component, tail);
            path = PathUtil.parent(path);
        }

        if ( result == null || tail.length() == 0) {
            return result;
        }

        Log2.assertTrue(tail.endsWith("/") && !tail.startsWith("/") );
        return MergeInfoPrefixer.prefixPaths(tail.substring(0, tail.length()-1), result);
    }

    static {
        // The default is 5 workers; a non-numeric logcache.mergeInfoThreads setting leaves the
        // default in place.
        int threads = 5;
        try {
            threads = Integer.parseInt(Settings.get("logcache.mergeInfoThreads", String.valueOf(threads)));
        } catch ( NumberFormatException e ) {
            // ignore
        }
        threadCount = threads;
    }
    private final RepositoryFactory repositoryFactory;
    private final RepoUrl client;

    private final RevisionSpool cache;
    private final List requests;
    private final List fetchers;

    private boolean finished;
    private final boolean fullSync;
    private final Map results;
    private final Logger2 log;
    private SubversionException failure;

    public MergeInfoFetcher(RepositoryFactory repositoryFactory, RepoUrl client, RevisionSpool cache, CacheLogFactory logFactory, boolean fullSync) {
        this.repositoryFactory = repositoryFactory;
        this.client = client;
        this.cache = cache;
        this.fullSync = fullSync;
        log = logFactory.getLogger("logcache");

        requests = new ArrayList();

        fetchers = new ArrayList();

        results = new HashMap();
    }

    /**
     * Blocks until a request is queued or the fetcher is finished. Requests come out in the order
     * they were added, and null is returned only once the fetcher is finished and the queue is
     * empty, which ends a worker's loop. Interrupts are swallowed and the wait resumes.
     */
    public Long nextRevision() {
        synchronized (requests) {
            while ( requests.isEmpty() && !finished ) {
                try {
                    requests.wait();
                } catch ( InterruptedException e ) {
                    // ignore
                }
            }

            if ( requests.isEmpty() && finished ) {
                return null;
            }

            Log2.assertTrue(!requests.isEmpty());
            return (Long) requests.remove(0);
        }
    }

    /**
     * Workers woken here still drain any queued requests before they receive null. The method then
     * blocks until the fetchers list is empty. SneakyThrows lets the stored SubversionException be
     * rethrown without declaring it.
     */
    @SneakyThrows
    public void stop() {
        synchronized (requests) {
            finished = true;
            requests.notifyAll();
        }
        synchronized (fetchers) {
            while ( !fetchers.isEmpty() ) {
                try {
                    fetchers.wait();
                } catch ( InterruptedException e ) {
                    /* pass */
                }
            }
        }
        if ( failure != null ) {
            throw failure;
        }
    }

    @SneakyThrows
    public void enqueue(CachedLogEntry entry) {
        // Unless fullSync is set, entries without hasChildren get an empty added and removed
        // result immediately and are never queried.
        if ( !entry.hasChildren() && !fullSync ) {
            putResult(entry.getRevision(), new MergeInfoData(new HashMap(), new HashMap()));
        } else {
            addRevision(entry.getRevision());
        }
    }

    /**
     * Each of the threadCount workers gets its own session from the repository factory. A worker
     * is added to the list before it starts, so stop waits for it even if it finishes at once.
     */
    public void start() {
        Log2.assertTrue(fetchers.isEmpty());
        Log2.assertTrue(!finished);
        for ( int i = 0 ; i < threadCount ; ++i ) {
            Thread fetcher = new MergeInfoThread(this, client, repositoryFactory.open(client), i, log);
            synchronized (fetchers) {
                fetchers.add(fetcher);
            }
            fetcher.start();
        }
    }

    public void threadFinished(MergeInfoThread thread, SubversionException exception) {
        // A failure marks the fetcher finished and wakes waiting workers, so they end once the
        // queue is empty. The exception is kept for stop, and a later failure overwrites an
        // earlier one.
        if ( exception != null ) {
            failure = exception;
            synchronized (requests) {
                finished = true;
                requests.notifyAll();
            }
        }
        synchronized (fetchers) {
            // Removing the worker and notifying lets stop see when the last worker is gone.
            Log2.assertTrue(fetchers.remove(thread));
            fetchers.notifyAll();
        }
    }

    /**
     * Stores the result, then writes revisions from the highest downward and removes each one
     * written, stopping at the first null placeholder. Example: with 7, 8 and 9 pending, a result
     * for 8 waits; once 9 arrives, 9 and 8 are written and 7 stays pending.
     */
    public void putResult(long revision, MergeInfoData data) throws TalvaTraException {
        synchronized (results) {
            results.put(new Long(revision), data);

            try {
                for (Long key = maxRevision(results);
                     key != null;
                     results.remove(key), key = maxRevision(results)) {

                    MergeInfoData diff = (MergeInfoData) results.get(key);
                    // Logs only when the loop is blocked on a missing result or when a result has
                    // content.
                    if ( diff == null || !diff.getMergeInfos().isEmpty() || !diff.getExtraMergeInfos().isEmpty() ) {
                        log.debug(" Maximum revision is " + key + " (" + results.size() + ")");
                    }
                    if ( diff == null ) {
                        break;
                    }
                    cache.writeMergeinfo(key.longValue(), diff);
                }
            } catch ( IOException e ) {
                throw CacheErrors.createCacheError(e);
            }
        }

    }

    /**
     * The null placeholder is put into results while the requests lock is held and before any
     * worker is notified. No worker can take the request first, so putResult cannot write lower
     * revisions past this one while it is still being fetched. The lock order is requests, then
     * results.
     */
    private void addRevision(long revision) {
        synchronized (requests) {
            requests.add(new Long(revision));
            synchronized (results) {
                results.put(new Long(revision), null);
            }
            requests.notify();
        }
    }
    
    
    /**
     * Returns the largest key, or null for an empty map; -1 serves as the empty marker, so the
     * keys are expected to be non-negative.
     */
    private static Long maxRevision(Map map) {
        long max = -1;
        for ( Iterator iter = map.keySet().iterator() ; iter.hasNext() ; ) {
            Long revision = (Long) iter.next();
            max = Math.max(max, revision.longValue());
        }
        if ( max == -1 ) {
            return null;
        }
        return new Long(max);
    }
}
