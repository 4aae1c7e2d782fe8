/*
 * Client operation that removes a set of paths through JavaHL's ISVNClient.remove. The commit
 * callback is wrapped by the owning adapter, using the client and notifier of the current run. All
 * other fields are captured at construction and passed on unchanged.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.CommitMessageCallback;

/**
 * Deletes the given paths: working copy paths are scheduled for deletion (the files kept on disk
 * with keepLocal), URLs are deleted in one commit.
 */
class RemovePathsCommand implements ClientOperation {
    final CommitCallback commitCallback;
    final Set paths;
    /**
     * Passed as JavaHL's force flag, which lets modified or unversioned working copy items be
     * deleted.
     */
    final boolean force;
    final boolean keepLocal;
    /**
     * Revision properties attached to the commit that URL deletions make.
     */
    final Map revisionProperties;
    final CommitMessageCallback messageCallback;
    final SvnClientAdapter owner;

    RemovePathsCommand(SvnClientAdapter owner, CommitCallback commitCallback, Set paths, boolean force, boolean keepLocal, Map revisionProperties, CommitMessageCallback messageCallback) {
        this.owner = owner;
        this.commitCallback = commitCallback;
        this.paths = paths;
        this.force = force;
        this.keepLocal = keepLocal;
        this.revisionProperties = revisionProperties;
        this.messageCallback = messageCallback;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // The wrapping is done on every execution, because the proxy is built from the client and
        // notifier of this run.
        CommitCallback wrapped = (CommitCallback) owner.wrapProxy(CommitCallback.class, commitCallback, client, notifier);
        client.remove(paths, force, keepLocal, revisionProperties, messageCallback, wrapped);
        // The result type is Void; for URL deletions, the commit outcome reaches the caller only
        // through the commit callback.
        return null;
    }
}
