/*
 * Keeps two maps keyed by repository URL: the progress state of running refreshes and the last
 * error of each URL. Each refresh callback first updates the entries for the URLs of the given
 * scope pairs. It then pushes both maps to the listener of every cache the refresh manager
 * currently holds, collecting those listeners again on each call. Every method synchronizes on the
 * manager, so the updates and notifications are serialized with anything else that locks the
 * manager.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tracks per-URL progress and error state and pushes it to every registered cache's listener; all
 * access locks the manager.
 */
final class TransactionProgressTracker implements TransactionRefreshListener {
    private final RefreshManager manager;
    /**
     * Maps a URL to a ProgressState; an entry exists from the start of a pass until that pass
     * reports an error.
     */
    private final Map statusMap;
    /**
     * Maps a URL to its last error. Entries are never removed, only set to null, so a URL stays a
     * key once it has been refreshed.
     */
    private final Map errorMap;

    public TransactionProgressTracker(RefreshManager manager) {
        this.manager = manager;
        this.statusMap = new HashMap();
        this.errorMap = new HashMap();
    }

    @Override
    public void onUpdated(List paths) {
        synchronized (this.manager) {
            Iterator it = paths.iterator();

            ScopePair pair;
            RepoUrl url;
            while (it.hasNext()) {
                pair = (ScopePair) it.next();
                // Several pairs may share one URL; they then write to the same map entry, and the
                // last pair wins.
                url = pair.getKey().getLocation();
                // A new pass clears the previous error for these URLs.
                this.statusMap.put(url, new ProgressState(null, false));
                this.errorMap.put(url, null);
            }

            List listeners = this.collectListeners();
            Iterator it2 = listeners.iterator();

            while (it2.hasNext()) {
                RevisionSink sink = (RevisionSink) it2.next();
                // Listeners receive a read-only view of the progress map but the error map itself.
                // Both are views of the tracker's live state, not copies.
                sink.onRevisionsChanged(Collections.unmodifiableMap(this.statusMap), this.errorMap);
            }

        }
    }

    @Override
    public void onProgress(List paths, Long bytesTransferred, boolean updating) {
        synchronized (this.manager) {
            Iterator it = paths.iterator();

            ScopePair pair;
            RepoUrl url;
            while (it.hasNext()) {
                pair = (ScopePair) it.next();
                url = pair.getKey().getLocation();
                // Each progress event replaces the whole state of the URL with the latest byte
                // count and flag; earlier values are not kept.
                this.statusMap.put(url, new ProgressState(bytesTransferred, updating));
            }

            List listeners = this.collectListeners();
            Iterator it2 = listeners.iterator();

            while (it2.hasNext()) {
                RevisionSink sink = (RevisionSink) it2.next();
                sink.onRevisionsChanged(Collections.unmodifiableMap(this.statusMap), this.errorMap);
            }

        }
    }

    @Override
    public void onError(List paths, Throwable error) {
        synchronized (this.manager) {
            Iterator it = paths.iterator();

            ScopePair pair;
            RepoUrl url;
            while (it.hasNext()) {
                pair = (ScopePair) it.next();
                url = pair.getKey().getLocation();
                // The error, possibly null, is kept while the progress entry is removed, marking
                // the pass as finished.
                this.errorMap.put(url, error);
            }

            it = paths.iterator();

            while (it.hasNext()) {
                pair = (ScopePair) it.next();
                url = pair.getKey().getLocation();
                this.statusMap.remove(url);
            }

            List listeners = this.collectListeners();
            Iterator it2 = listeners.iterator();

            while (it2.hasNext()) {
                RevisionSink sink = (RevisionSink) it2.next();
                sink.onRevisionsChanged(Collections.unmodifiableMap(this.statusMap), this.errorMap);
            }

        }
    }

    @Override
    public boolean isCancelled() {
        // Cancellation counts as requested when any single listener asks for it.
        synchronized (this.manager) {
            List listeners = this.collectListeners();
            Iterator it = listeners.iterator();

            RevisionSink sink;
            // Stops at the first listener that asks for cancellation; with no caches registered,
            // the result is false.
            do {
                if (!it.hasNext()) {
                    return false;
                }

                sink = (RevisionSink) it.next();
            } while (!sink.isCancelRequested());

            return true;
        }
    }

    public void notifyStatus(CacheOwner owner) {
        synchronized (this.manager) {
            // Gives a newly added cache the current state at once.
            owner.getSettings().onRevisionsChanged(Collections.unmodifiableMap(this.statusMap), this.errorMap);
        }
    }

    private List collectListeners() {
        List listeners = new ArrayList();
        // The cache list is read on every call, so caches added or removed between callbacks are
        // taken into account at once. The manager's lock is always held here, because every caller
        // takes it.
        Iterator it = this.manager.getRefreshables().iterator();

        while (it.hasNext()) {
            CacheOwner refreshable = (CacheOwner) it.next();
            RevisionSink listener = refreshable.getSettings();
            listeners.add(listener);
        }

        return listeners;
    }
}
