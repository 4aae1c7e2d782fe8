/*
 * Worker thread that takes revisions from MergeInfoFetcher.nextRevision, asks the repository which
 * mergeinfo each revision added and removed, and hands the result to putResult. It stops on a null
 * revision or on the first SubversionException. In either case the finally block reports to
 * threadFinished, passing the exception if there is one, so the fetcher's stop can return.
 */
package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Mergeinfo;

class MergeInfoThread extends Thread {
    private final RemoteRepository query;
    private final RepoUrl client;
    private final MergeInfoFetcher fetcher;
    private final Logger2 log;

    public MergeInfoThread(MergeInfoFetcher fetcher, RepoUrl client, RemoteRepository query, int id, Logger2 log) {
        super("MergeInfo-Fetcher-" + id);
        this.client = client;
        this.query = query;
        this.fetcher = fetcher;
        this.log = log;
    }

    @Override
    public void run() {
        SubversionException exception = null;
        try {
            for (Long revision = fetcher.nextRevision();
                 revision != null;
                 revision = fetcher.nextRevision()) {
                log.debug("Querying mergeinfo for " + revision);
                try {
                    MergeInfoData diff = fetchMergeInfo(client, query, revision.longValue());
                    log.debug(" Received mergeinfo for " + revision);
                    fetcher.putResult(revision.longValue(), diff);
                } catch ( SubversionException e ) {
                    e.printStackTrace();
                    exception = e;
                    return;
                }
            }
            log.debug("Received stop signal");
        } finally {
            fetcher.threadFinished(this, exception);
        }
    }

    /**
     * Turns RepositoryPath keys into string paths joined onto the session path, so the keys become
     * relative to the repository root; a null map becomes an empty map.
     */
    private static Map rebaseMap(Map map, RepositoryPath path) {
        Map rebased = new HashMap();
        if ( map == null ) {
            return rebased;
        }
        for ( Iterator iter = map.keySet().iterator() ; iter.hasNext() ; ) {
            RepositoryPath key = (RepositoryPath) iter.next();
            rebased.put(RepositoryPath.join(path, key).getPath(), map.get(key));
        }
        return rebased;
    }

    /**
     * Explicit mergeinfo of the same path is read at revision and revision-1, and each result is
     * rebased to root-relative keys. Subtracting in both directions gives what was added and what
     * was removed.
     */
    protected static MergeInfoData fetchMergeInfo(RepoUrl client, RemoteRepository query, long revision) throws SubversionException {
        RepoUrl root = query.getRootUrl();
        RepositoryPath clientPath = client.getPathRelativeTo(query.getSessionUrl());
        RepositoryPath queryPath = query.getSessionUrl().getPathRelativeTo(root);
        List paths = Collections.singletonList(clientPath);
        Map current = rebaseMap(query.getMergeinfo(paths, revision, Mergeinfo.Inheritance.explicit, true), queryPath);
        // Revision 0 has no predecessor, nor has the revision that adds the path, so everything it
        // has counts as added.
        if ( revision == 0 || query.getInfoByPath(clientPath, Long.valueOf(revision-1)) == NodeType.NONE ) {
            return new MergeInfoData(current, new HashMap());
        }

        Map previous = rebaseMap(query.getMergeinfo(paths, revision-1, Mergeinfo.Inheritance.explicit, true), queryPath);
        // For example, if x had ranges 1-3 before and 1-5 now, added holds x with 4-5 and removed
        // is empty.
        Map added = MergeInfoFetcher.subtract(current, previous);
        Map removed = MergeInfoFetcher.subtract(previous, current);

        return new MergeInfoData(added, removed);
    }
}
