/*
 * Bundles the arguments of one ISVNClient.logMessages call so that it can be run later as a
 * ClientOperation. All fields are fixed at construction, and execute receives the client and
 * notifier only when it runs.
 */
package talvatra;

import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.types.Revision;

/**
 * Reports the log messages of one path over the given revision ranges to the callback.
 */
class LogMessagesCommand implements ClientOperation {
    final List ranges;
    final LogMessageCallback callback;
    final String path;
    final Revision pegRevision;
    final boolean stopOnCopy;
    final boolean discoverPath;
    final boolean includeMergedRevisions;
    final Set revisionProperties;
    final long limit;
    final SvnClientAdapter owner;

    LogMessagesCommand(SvnClientAdapter owner, List ranges, LogMessageCallback callback, String path, Revision pegRevision, boolean stopOnCopy, boolean discoverPath, boolean includeMergedRevisions, Set revisionProperties, long limit) {
        this.owner = owner;
        this.ranges = ranges;
        this.callback = callback;
        this.path = path;
        this.pegRevision = pegRevision;
        this.stopOnCopy = stopOnCopy;
        this.discoverPath = discoverPath;
        this.includeMergedRevisions = includeMergedRevisions;
        this.revisionProperties = revisionProperties;
        this.limit = limit;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // The callback is not handed to the client directly. owner.wrapProxy builds a
        // LogMessageCallback proxy from it together with the client and notifier, and only that
        // proxy receives the messages.
        LogMessageCallback wrapped = (LogMessageCallback) owner.wrapProxy(LogMessageCallback.class, callback, client, notifier);
        client.logMessages(path, pegRevision, ranges, stopOnCopy, discoverPath, includeMergedRevisions, revisionProperties, limit, wrapped);
        // The result is Void; the messages reach the caller only through the callback.
        return null;
    }
}
