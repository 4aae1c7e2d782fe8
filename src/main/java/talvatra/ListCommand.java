/*
 * Captures the arguments of one JavaHL list call and runs that call in execute, against the client
 * it is given. The callback is wrapped through the adapter before use, and execute returns null as
 * its Void result.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.ListCallback;
import org.apache.subversion.javahl.types.Revision;

/**
 * Lists the entries of one repository directory.
 */
class ListCommand implements ClientOperation {
    final RepoUrl url;
    /**
     * This is JavaHL's ListCallback, named by the single-type import, which shadows the package's
     * own interface of the same name.
     */
    final ListCallback callback;
    final Revision revision;
    final Revision pegRevision;
    final Depth3 depth;
    final int direntFields;
    final boolean fetchLocks;
    final SvnClientAdapter owner;

    ListCommand(SvnClientAdapter owner, RepoUrl url, ListCallback callback, Revision revision, Revision pegRevision, Depth3 depth, int direntFields, boolean fetchLocks) {
        this.owner = owner;
        this.url = url;
        this.callback = callback;
        this.revision = revision;
        this.pegRevision = pegRevision;
        this.depth = depth;
        this.direntFields = direntFields;
        this.fetchLocks = fetchLocks;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        ListCallback wrapped = (ListCallback) owner.wrapProxy(ListCallback.class, callback, client, notifier);
        // The URL is first turned into a string and the depth into JavaHL's depth type. A
        // ClientException thrown by list passes on to the caller.
        client.list(SvnClientAdapter.urlStringOf(url), revision, pegRevision, DepthFormatter.toDepth(depth), direntFields, fetchLocks, wrapped);
        return null;
    }
}
