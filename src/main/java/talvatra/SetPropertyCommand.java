/*
 * Wraps one local property change as a ClientOperation. The constructor only stores its arguments.
 * execute passes them to ISVNClient.propertySetLocal and converts the depth through DepthFormatter
 * on the way.
 */
package talvatra;

import java.util.Collection;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;

/**
 * Sets (or, with a null value, deletes) one property on the given paths, down to the given depth.
 */
class SetPropertyCommand implements ClientOperation {
    final Collection paths;
    final String name;
    final byte[] value;
    final Depth3 depth;
    final Collection changelists;
    final boolean force;
    final SvnClientAdapter owner;

    SetPropertyCommand(SvnClientAdapter owner, Collection paths, String name, byte[] value, Depth3 depth,
                       Collection changelists, boolean force) {
        this.owner = owner;
        this.paths = paths;
        this.name = name;
        this.value = value;
        this.depth = depth;
        this.changelists = changelists;
        this.force = force;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // paths is cast to Set here, so the collection given to the constructor must be a Set at
        // run time, or the cast throws ClassCastException before the client is called.
        client.propertySetLocal((Set) paths, name, value, DepthFormatter.toDepth(depth), changelists, force);
        // The operation's result type is Void, so null is the only value it can return.
        return null;
    }
}
