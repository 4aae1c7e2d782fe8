/*
 * Captures the arguments of one repository copy so it can run later as a client operation. When
 * execute is called with a client and a notify listener, the owning adapter's wrapProxy wraps the
 * stored commit callback with that same client and listener. Every captured field is then handed
 * to ISVNClient.copy in a single call. The command keeps no state between runs and always returns
 * null, so one instance can be executed again with another client.
 */
package talvatra;

import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.CommitMessageCallback;

/**
 * Copies the sources to one destination; externals listed in externalsToPin are pinned in the copy.
 */
class CopyCommand implements ClientOperation {
    final CommitCallback commitCallback;
    final List sources;
    final String destination;
    final boolean copyAsChild;
    final boolean makeParents;
    final boolean ignoreExternals;
    final boolean metadataOnly;
    /**
     * May be null. Null turns pinning off in execute; a map, even an empty one, turns it on.
     */
    final Map externalsToPin;
    final Map revisionProperties;
    final CommitMessageCallback messageCallback;
    final SvnClientAdapter owner;

    CopyCommand(SvnClientAdapter owner, CommitCallback commitCallback, List sources, String destination, boolean copyAsChild, boolean makeParents, boolean ignoreExternals, boolean metadataOnly, Map externalsToPin, Map revisionProperties, CommitMessageCallback messageCallback) {
        this.owner = owner;
        this.commitCallback = commitCallback;
        this.sources = sources;
        this.destination = destination;
        this.copyAsChild = copyAsChild;
        this.makeParents = makeParents;
        this.ignoreExternals = ignoreExternals;
        this.metadataOnly = metadataOnly;
        this.externalsToPin = externalsToPin;
        this.revisionProperties = revisionProperties;
        this.messageCallback = messageCallback;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // The wrapped callback is built anew on every execute and is tied to that call's client
        // and notifier.
        CommitCallback wrapped = (CommitCallback) owner.wrapProxy(CommitCallback.class, commitCallback, client, notifier);
        // Externals are pinned only when a map of them is given.
        client.copy(sources, destination, copyAsChild, makeParents, ignoreExternals, metadataOnly, externalsToPin != null, externalsToPin, revisionProperties, messageCallback, wrapped);
        return null;
    }
}
