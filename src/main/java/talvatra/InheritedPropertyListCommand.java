/*
 * Holds the arguments of one request for properties along with their inherited values. execute
 * wraps the callback through the owning adapter, then calls JavaHL's properties with the converted
 * depth. Paired with InheritedPropertyCollector, this fills a map from path to properties.
 */
package talvatra;

import java.util.Collection;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.InheritedProplistCallback;
import org.apache.subversion.javahl.types.Revision;

/**
 * Lists the properties of a path together with those it inherits from its parents.
 */
class InheritedPropertyListCommand implements ClientOperation {
    final InheritedProplistCallback callback;
    final String path;
    final Revision revision;
    final Revision pegRevision;
    final Depth3 depth;
    final Collection changelists;
    final SvnClientAdapter owner;

    InheritedPropertyListCommand(SvnClientAdapter owner, InheritedProplistCallback callback, String path, Revision revision, Revision pegRevision, Depth3 depth, Collection changelists) {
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
        // The wrapper is built with this client and notifier, so every report reaches the caller's
        // callback only through the owner's proxy.
        InheritedProplistCallback wrapped = (InheritedProplistCallback) owner.wrapProxy(InheritedProplistCallback.class, callback, client, notifier);
        // Each path that JavaHL reports arrives as one singlePath call on the wrapped callback.
        // The changelists collection is passed unchanged.
        client.properties(path, revision, pegRevision, DepthFormatter.toDepth(depth), changelists, wrapped);
        // Always returns null; the callback is the only output.
        return null;
    }
}
