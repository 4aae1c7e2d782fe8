/*
 * Holds the arguments of one mergeinfo log query and runs it against an ISVNClient when executed
 * as a ClientOperation. execute wraps the caller's LogMessageCallback through the owning adapter,
 * converts the depth and passes everything to getMergeinfoLog in one call. kind selects whether
 * merged or eligible revisions are reported, and a ClientException from the client propagates
 * unchanged.
 */
package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;

/**
 * Reports the log of the revisions that are (or are not) merged from a source.
 */
class MergeinfoLogCommand implements ClientOperation {
    final LogMessageCallback callback;
    final Mergeinfo.LogKind kind;
    final String path;
    final Revision pegRevision;
    final String mergeSourceUrl;
    final Revision sourcePegRevision;
    final boolean discoverChangedPaths;
    final Depth3 depth;
    final Set revisionProperties;
    final SvnClientAdapter owner;

    MergeinfoLogCommand(SvnClientAdapter owner, LogMessageCallback callback, Mergeinfo.LogKind kind, String path, Revision pegRevision, String mergeSourceUrl, Revision sourcePegRevision, boolean discoverChangedPaths, Depth3 depth, Set revisionProperties) {
        this.owner = owner;
        this.callback = callback;
        this.kind = kind;
        this.path = path;
        this.pegRevision = pegRevision;
        this.mergeSourceUrl = mergeSourceUrl;
        this.sourcePegRevision = sourcePegRevision;
        this.discoverChangedPaths = discoverChangedPaths;
        this.depth = depth;
        this.revisionProperties = revisionProperties;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // Log entries reach the caller's callback only through this proxy, built with the client
        // and notifier of this run.
        LogMessageCallback wrapped = (LogMessageCallback) owner.wrapProxy(LogMessageCallback.class, callback, client, notifier);
        // Depth3 is turned into the client's depth type just before the call; all other arguments
        // are passed as stored.
        client.getMergeinfoLog(kind, path, pegRevision, mergeSourceUrl, sourcePegRevision, discoverChangedPaths, DepthFormatter.toDepth(depth), revisionProperties, wrapped);
        // The operation yields no value; results arrive only through the callback.
        return null;
    }
}
