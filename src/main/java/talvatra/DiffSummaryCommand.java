/*
 * Holds the arguments of one diff-summary request and, when run as a client operation, hands them
 * to the JavaHL client's diffSummarize with the caller's callback wrapped by the owning adapter.
 * The fields are set once in the constructor and only execute reads them, so the request is fully
 * described before any client is available.
 */
package talvatra;

import java.util.Collection;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.DiffSummaryCallback;
import org.apache.subversion.javahl.types.Depth;
import org.apache.subversion.javahl.types.Revision;

/**
 * Reports a summary of the differences between two path revisions to the callback.
 */
class DiffSummaryCommand implements ClientOperation {
    final DiffSummaryCallback callback;
    final String oldPath;
    final Revision oldRevision;
    final String newPath;
    final Revision newRevision;
    final Depth depth;
    final Collection changelists;
    final boolean ignoreAncestry;
    final SvnClientAdapter owner;

    DiffSummaryCommand(SvnClientAdapter owner, DiffSummaryCallback callback, String oldPath, Revision oldRevision, String newPath, Revision newRevision, Depth depth, Collection changelists, boolean ignoreAncestry) {
        this.owner = owner;
        this.callback = callback;
        this.oldPath = oldPath;
        this.oldRevision = oldRevision;
        this.newPath = newPath;
        this.newRevision = newRevision;
        this.depth = depth;
        this.changelists = changelists;
        this.ignoreAncestry = ignoreAncestry;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // The callback is not passed directly: the owner's wrapProxy builds a DiffSummaryCallback
        // bound to this client and notifier, and that proxy is what the client calls for each
        // summary.
        DiffSummaryCallback wrapped = (DiffSummaryCallback) owner.wrapProxy(DiffSummaryCallback.class, callback, client, notifier);
        client.diffSummarize(oldPath, oldRevision, newPath, newRevision, depth, changelists, ignoreAncestry, wrapped);
        // Nothing is returned; results reach the caller only through the callback, and a
        // ClientException from diffSummarize propagates unchanged.
        return null;
    }
}
