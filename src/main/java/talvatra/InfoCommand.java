/*
 * Holds the arguments of one info request. execute wraps the callback through the owning adapter,
 * then passes everything to JavaHL's info2 on the client it is given. Results reach the caller
 * only through the callback.
 */
package talvatra;

import java.util.Collection;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.InfoCallback;
import org.apache.subversion.javahl.types.Revision;

/**
 * Reports the info of one path and, by depth, its children to the callback.
 */
class InfoCommand implements ClientOperation {
    final InfoCallback callback;
    final String path;
    final Revision revision;
    final Revision pegRevision;
    final Depth3 depth;
    final Collection changelists;
    final SvnClientAdapter owner;

    InfoCommand(SvnClientAdapter owner, InfoCallback callback, String path, Revision revision, Revision pegRevision, Depth3 depth, Collection changelists) {
        this.owner = owner;
        this.callback = callback;
        this.path = path;
        this.revision = revision;
        this.pegRevision = pegRevision;
        this.depth = depth;
        this.changelists = changelists;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // The callback is wrapped by the owner's wrapProxy together with this client and notifier,
        // so JavaHL reaches the caller's callback only through that wrapper.
        InfoCallback wrapped = (InfoCallback) owner.wrapProxy(InfoCallback.class, callback, client, notifier);
        // Depth3 is converted to JavaHL's depth here. The changelists collection is passed
        // unchanged, so what it means when null or empty is up to JavaHL.
        client.info2(path, revision, pegRevision, DepthFormatter.toDepth(depth), changelists, wrapped);
        // Always returns null, because the results have already gone to the callback.
        return null;
    }
}
