/*
 * Receives log entries through ThrottledLogReceiver, spools each one and queues it for mergeinfo
 * fetching. writeRevisions then copies the spooled entries and their mergeinfo into the
 * RevisionStore in ascending order. Entries collect in pending and are written in batches of up to
 * 100 by flush, which also records in the control file when commit dates go backwards. Progress is
 * split so that receiving reports 0 to 80 percent and writing reports 80 to 100 percent.
 */
package talvatra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import lombok.SneakyThrows;

/**
 * Write revisions from spool to the repo store.
 */
class RevisionWriter extends ThrottledLogReceiver {
    private final RevisionSpool cache;
    private final SubProgress writeProgress;
    private final MergeInfoFetcher fetcher;
    private final List pending;
    private final RevisionStore source;
    private final CacheControlFile state;
    /**
     * Zero means not yet loaded; queueEntry loads it from the store when it finds it still zero.
     */
    private long lastCommitTime = 0;
    private int writtenCount;
    private CachedLogEntry lastEntry;

    public RevisionWriter(RevisionSpool cache, ProgressListener progressListener, long startRevision, long endRevision, MergeInfoFetcher fetcher, RevisionStore source, CacheControlFile state, CacheLogFactory logFactory) {
        super(
            progressListener != null ? new SubProgress(progressListener, 0.0d, 0.8d) : null,
            startRevision,
            endRevision,
            Activity.WRITING,
            logFactory.getLogger("writing.handle")
                );
        this.cache = cache;
        this.fetcher = fetcher;
        this.source = source;
        this.state = state;
        writeProgress = progressListener != null ? new SubProgress(progressListener, 0.8d, 1.0d) : null;
        pending = new ArrayList();
    }

    @SneakyThrows
    @Override
    protected void processEntry(CachedLogEntry entry, int frequency) {
        try {
            // Only entries with frequency 0 are spooled and enqueued; any positive frequency
            // returns without writing.
            if ( frequency > 0 ) {
                return;
            }
            cache.writeEntry(entry);
            fetcher.enqueue(entry);
        } catch ( IOException e ) {
            throw CacheErrors.createCacheError(e, e.getMessage());
        }
    }

    /**
     * Write the spooled revisions to the store.
     * @throws IOException Anything goes wrong
     */
    public void writeRevisions() throws IOException {
        if ( cache.isEmpty() ) {
            // return early if nothing to do to leave state unmodified
            return;
        }
        long start = cache.getFirstRevision();
        if ( start < 0 ) {
            throw new BugException(start + " " + cache.getLatestRevision());
        }
        // Revisions the store already holds are skipped, so writing starts after the store's head
        // even when the spool begins earlier.
        start = Math.max(start, source.getHeadRevision() + 1);
        EntriesWriter writer = source.createWriter();

        long end = cache.getLatestRevision();
        for ( long revision = start; revision <= end ; ++revision ) {
            if ( writeProgress != null ) {
                // Example: with start 10 and end 20, revision 15 reports 0.5, which the
                // SubProgress turns into 0.9 overall.
                writeProgress.update(revision, (double)(revision-start)/(end-start), Activity.WRITING);
            }
            CachedLogEntry entry = cache.getEntry(revision);
            if ( entry != null ) {
                queueEntry(entry, cache.getMergeinfo(revision));
            }
            // Writing in batches of 100 bounds the size of pending and purges the spool as writing
            // proceeds.
            if ( pending.size() >= 100 ) {
                flush(writer, revision);
            }
        }
        // The final flush writes whatever remains and purges the spool up to the last revision.
        flush(writer, end);
    }

    private void queueEntry(CachedLogEntry entry, MergeInfoData mergeinfo) throws IOException {
        Log2.requireNonNull(entry);

        // Until the first batch has been flushed, each queued entry sets the indexed flag in the
        // control file.
        if ( writtenCount == 0 ) {
            state.setHasBeenIndexed(true);
        }
        if ( lastCommitTime == 0 ) {
            lastCommitTime = findLastCommitTime(source);
        }
        if ( lastEntry != null ) {
            // Entries must come in strictly increasing revision order.
            Log2.assertTrue( lastEntry.getRevision() < entry.getRevision(), "Expected increasing revisions.");
        }
        lastEntry = entry;
        pending.add(new RevisionPair2(entry, mergeinfo));
    }

    /**
     * Write the pending revisions and clean them up.
     * @param writer The file writer
     * @param revision The revision number to purge from cache
     * @throws IOException Writing failed.
     */
    private void flush(EntriesWriter writer, long revision) throws IOException {
        if ( pending.isEmpty() ) {
            return;
        }
        for ( Iterator iter = pending.iterator() ; iter.hasNext(); ) {
            RevisionPair2 pair = (RevisionPair2) iter.next();
            // Once the flag holds any value, the check is skipped, and entries without a date are
            // always skipped. Example: with a last commit time of 500, an entry at 400 sets the
            // flag, while one at 600 raises the last time to 600.
            if ( state.getHasNonMonotonicRevisionDates() != null || pair.getEntry().getDate() == null ) {
                continue;
            }
            long time = pair.getEntry().getDate().getTime();
            if ( time < lastCommitTime ) {
                state.setHasNonMonotonicRevisionDates(true);
            } else {
                lastCommitTime = time;
            }
        }
        writer.writeRevisions(pending);
        writtenCount += pending.size();
        pending.clear();

        // Only after the batch has been written is the revision purged from the spool, so a failed
        // write leaves it spooled.
        cache.removeRevision(revision);
    }

    @Override
    protected void onLevelEnd(int level) {
        // do nothing here
    }

    /**
     * Walks back from head to the newest revision whose time is not -1, and returns that time.
     * It returns 0 for an empty store.
     */
    private static long findLastCommitTime(RevisionStore source) throws IOException {
        for ( long i = source.getHeadRevision() ; i >= 0 ; --i ) {
            long time = source.getRevisionTime(i);
            if ( time != -1 ) {
                return time;
            }
        }
        return 0;
    }
}
