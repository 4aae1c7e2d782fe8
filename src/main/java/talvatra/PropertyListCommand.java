/*
 * Holds the arguments of one property listing so that it can be run later against a JavaHL client.
 * execute wraps the caller's callback through the owner's wrapProxy and passes every other
 * argument unchanged to ISVNClient.properties, converting the depth with DepthFormatter first.
 * Results arrive only through the callback, and execute always returns null.
 */
package talvatra;

import java.util.Collection;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.ProplistCallback;
import org.apache.subversion.javahl.types.Revision;

/**
 * Lists the properties of a path and, by depth, its children.
 */
class PropertyListCommand implements ClientOperation {
    final ProplistCallback callback;
    final String path;
    final Revision revision;
    final Revision pegRevision;
    final Depth3 depth;
    final Collection changelists;
    final SvnClientAdapter owner;

    PropertyListCommand(SvnClientAdapter owner, ProplistCallback callback, String path, Revision revision, Revision pegRevision, Depth3 depth, Collection changelists) {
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
        // The client is given the wrapped proxy and never the original, so whatever wrapProxy adds
        // around a call applies to every reported property.
        ProplistCallback wrapped = (ProplistCallback) owner.wrapProxy(ProplistCallback.class, callback, client, notifier);
        client.properties(path, revision, pegRevision, DepthFormatter.toDepth(depth), changelists, wrapped);
        return null;
    }
}
