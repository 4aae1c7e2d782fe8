/*
 * Holds the arguments for one status request and passes them to ISVNClient.status when run with a
 * client. The callback is first wrapped by owner.wrapProxy together with the client and the
 * notifier. Depth3 is converted with DepthFormatter.toDepth, and the descend flag is passed as a
 * separate argument beside the depth. The result is always null, and a ClientException propagates.
 */
package talvatra;

import java.util.Collection;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.StatusCallback;

/**
 * @noinspection FieldCanBeLocal
 */
class StatusCommand implements ClientOperation {
    final StatusCallback statusCallback;
    final String path;
    final Depth3 depth;
    final boolean descend;
    final boolean getAll;
    final boolean contactRepository;
    final boolean ignoreExternals;
    final Collection changelists;
    final SvnClientAdapter owner;

    StatusCommand(SvnClientAdapter owner, StatusCallback statusCallback, String path, Depth3 depth, boolean descend, boolean getAll, boolean contactRepository, boolean ignoreExternals, Collection changelists) {
        this.owner = owner;
        this.statusCallback = statusCallback;
        this.path = path;
        this.depth = depth;
        this.descend = descend;
        this.getAll = getAll;
        this.contactRepository = contactRepository;
        this.ignoreExternals = ignoreExternals;
        this.changelists = changelists;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        StatusCallback sc = (StatusCallback) owner.wrapProxy(StatusCallback.class, this.statusCallback, client, notifier);
        client.status(path, DepthFormatter.toDepth(depth), descend, getAll, contactRepository, ignoreExternals, changelists, sc);
        return null;
    }
}
