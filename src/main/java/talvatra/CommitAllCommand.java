/*
 * Runs one svn mkdir through a JavaHL client, creating every given path in one commit with the
 * given revision properties and message callback. The outcome is reported through a commit
 * callback that the owner wraps.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.CommitMessageCallback;

/**
 * Creates the given directories in one commit.
 */
class CommitAllCommand implements ClientOperation {
    final CommitCallback commitCallback;
    final Set paths;
    final boolean makeParents;
    final Map revisionProperties;
    final CommitMessageCallback messageCallback;
    final SvnClientAdapter owner;

    CommitAllCommand(SvnClientAdapter owner, CommitCallback commitCallback, Set paths, boolean makeParents, Map revisionProperties, CommitMessageCallback messageCallback) {
        this.owner = owner;
        this.commitCallback = commitCallback;
        this.paths = paths;
        this.makeParents = makeParents;
        this.revisionProperties = revisionProperties;
        this.messageCallback = messageCallback;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // The owner builds the callback from commitCallback, the client and the notifier. The
        // client receives that wrapped callback, never commitCallback directly.
        CommitCallback wrapped = (CommitCallback) owner.wrapProxy(CommitCallback.class, commitCallback, client, notifier);
        // With makeParents set, mkdir also creates any missing parent directories of the paths.
        client.mkdir(paths, makeParents, revisionProperties, messageCallback, wrapped);
        // Nothing is returned, so the Void result is null.
        return null;
    }
}
