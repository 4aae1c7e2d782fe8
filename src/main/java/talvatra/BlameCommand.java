package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.BlameCallback;
import org.apache.subversion.javahl.types.Revision;

/**
 * Annotates one path over a revision range; each line goes to the callback through the owner's proxy.
 */
class BlameCommand implements ClientOperation {
    final BlameCallback callback;
    final String path;
    final Revision pegRevision;
    final Revision startRevision;
    final Revision endRevision;
    final boolean includeMergedRevisions;
    final boolean ignoreMimeType;
    final SvnClientAdapter owner;

    BlameCommand(SvnClientAdapter owner, BlameCallback callback, String path, Revision pegRevision, Revision startRevision, Revision endRevision, boolean includeMergedRevisions, boolean ignoreMimeType) {
        this.owner = owner;
        this.callback = callback;
        this.path = path;
        this.pegRevision = pegRevision;
        this.startRevision = startRevision;
        this.endRevision = endRevision;
        this.includeMergedRevisions = includeMergedRevisions;
        this.ignoreMimeType = ignoreMimeType;
    }

    @Override
    public Void execute(ISVNClient client, LogTarget2 notifier) throws ClientException {
        BlameCallback wrapped = (BlameCallback) owner.wrapProxy(BlameCallback.class, callback, client, notifier);
        client.blame(path, pegRevision, startRevision, endRevision, ignoreMimeType, includeMergedRevisions, wrapped);
        return null;
    }
}
