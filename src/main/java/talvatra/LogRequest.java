/*
 * Wraps one log fetch as a RemoteCall: the constructor only stores its arguments, and call later
 * passes them to ISVNRemote.getLog on whichever remote it is given.
 */
package talvatra;

import java.util.Collection;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.callback.LogMessageCallback;

/**
 * Fetches the log of the given paths between two revisions, null revisions being sent as -1, and
 * passes each entry to callback, at most pageSize entries (a null pageSize sets no limit).
 */
class LogRequest implements RemoteCall {
    /**
     * Stored as given and read only by call; the start and end revisions and the page size may
     * each be null.
     */
    final Long startRevision;
    final Collection paths;
    final Long endRevision;
    final Integer pageSize;
    final boolean discoverChangedPaths;
    final boolean strictNodeHistory;
    final boolean includeMergedRevisions;
    final Iterable revisionProperties;
    final LogMessageCallback callback;
    final JavahlRepository repository;

    LogRequest(JavahlRepository repository, Long startRevision, Collection paths, Long endRevision, Integer pageSize, boolean discoverChangedPaths, boolean strictNodeHistory, boolean includeMergedRevisions, Iterable revisionProperties, LogMessageCallback callback) {
        this.repository = repository;
        this.startRevision = startRevision;
        this.paths = paths;
        this.endRevision = endRevision;
        this.pageSize = pageSize;
        this.discoverChangedPaths = discoverChangedPaths;
        this.strictNodeHistory = strictNodeHistory;
        this.includeMergedRevisions = includeMergedRevisions;
        this.revisionProperties = revisionProperties;
        this.callback = callback;
    }

    @Override
    public Void call(ISVNRemote remote) throws ClientException {
        // The flag order differs from the constructor: strictNodeHistory goes before
        // discoverChangedPaths, so these two must not be swapped. A null pageSize is sent as 0,
        // while a pageSize of 50 is sent as 50.
        remote.getLog(JavahlRepository.toPaths(this.paths), JavahlRepository.revisionOrNegative(this.startRevision), JavahlRepository.revisionOrNegative(this.endRevision), this.pageSize == null ? 0 : this.pageSize.intValue(), this.strictNodeHistory, this.discoverChangedPaths, this.includeMergedRevisions, this.revisionProperties, this.callback);
        // The result is always null; log entries reach the caller only through callback.
        return null;
    }

}
