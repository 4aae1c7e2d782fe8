/*
 * Client operation that streams the content of one working copy file into the caller's stream
 * through ISVNClient.streamFileContent, at the given operative and peg revisions. The root's file
 * is first turned into a path by PathNormalizer. The stream is only written to here, neither
 * opened nor closed.
 */
package talvatra;

import java.io.OutputStream;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.types.Revision;

/**
 * Streams the content of one working copy file at the given revision.
 */
class ExportLocalCommand implements ClientOperation {
    final LocalRoot root;
    final Revision revision;
    final Revision pegRevision;
    final OutputStream stream;
    final SvnClientAdapter owner;

    ExportLocalCommand(SvnClientAdapter owner, LocalRoot root, Revision revision, Revision pegRevision, OutputStream stream) {
        this.owner = owner;
        this.root = root;
        this.revision = revision;
        this.pegRevision = pegRevision;
        this.stream = stream;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        client.streamFileContent(PathNormalizer.toPath(root.toFile()), revision, pegRevision, stream);
        // Nothing is returned; the content reaches the caller only through the stream.
        return null;
    }
}
