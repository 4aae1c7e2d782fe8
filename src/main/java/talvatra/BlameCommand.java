/*
 * Runs a blame of one path with JavaHL and forwards each annotated line to the caller's callback
 * through a proxy from the owner. First it reads the log of the same revision range and records
 * each revision's commit message. While the blame runs, each line's revision properties are
 * copied, and the recorded message is added when the copy lacks one. The copy, not the client's
 * map, is handed on. The log must therefore be read before the blame starts, so the messages are
 * ready when the lines arrive.
 */
package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.BlameCallback;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;

/**
 * Annotates one path over a revision range; each line goes to the callback through the owner's proxy.
 */
class BlameCommand implements ClientOperation {
    /**
     * All inputs are final and are set once in the constructor.
     */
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
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // The owner builds the proxy around the callback and is given the client and notifier;
        // every line reaches the caller through it.
        BlameCallback wrapped = (BlameCallback) owner.wrapProxy(BlameCallback.class, callback, client, notifier);
        // SVNKit hands each line's revision properties without the commit message (svn:log), so the
        // messages of the range are read from its log first and added to them. A line older than
        // the range comes without properties.
        final Map<Long, byte[]> messages = new HashMap<>();
        // Only svn:log is requested, over the single range from start to end, with merged
        // revisions not included. A limit of 0 sets no limit on the entries read.
        client.logMessages(path, pegRevision, Collections.singletonList(new RevisionRange(startRevision, endRevision)), false, false, false,
            Collections.singleton("svn:log"), 0, (changedPaths, revision, revisionProperties, hasChildren) -> messages.put(revision, revisionProperties.get("svn:log")));
        // The blame runs over the same path, peg and range as the log read above.
        client.blame(path, pegRevision, startRevision, endRevision, ignoreMimeType, includeMergedRevisions,
            (lineNumber, revision, revisionProperties, mergedRevision, mergedProperties, mergedPath, line, localChange) -> {
                // The client's property map is copied, and a null map becomes an empty one, so the
                // added message never changes the client's map.
                final Map<String, byte[]> properties = revisionProperties != null ? new HashMap<>(revisionProperties) : new HashMap<>();
                // A message the line already carries is never overwritten, and a revision with no
                // recorded message gets nothing added.
                if (!properties.containsKey("svn:log") && messages.get(revision) != null) {
                    properties.put("svn:log", messages.get(revision));
                }
                wrapped.singleLine(lineNumber, revision, properties, mergedRevision, mergedProperties, mergedPath, line, localChange);
            });
        // The operation has no result; its output goes through the callback only.
        return null;
    }
}
